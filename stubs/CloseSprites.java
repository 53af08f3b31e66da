// Stand-in for the game client's close button sprite slot; only what this project's files call.
final class CloseSprites {
    static Sprite close;
}
