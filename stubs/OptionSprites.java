// Stand-in for the game client's option button sprite slot; only what this project's files call.
final class OptionSprites {
    static Sprite button;
}
