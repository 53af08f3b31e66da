// Stand-in for the game client's icon sprite slot; only what this project's files call.
final class IconSprites {
    static Sprite icon;
}
