// Stand-in for the game client's tab sprite slot; only what this project's files call.
final class TabSprites {
    static Sprite tab;
}
