// Stand-in for the game client's scroll bar sprite slot; only what this project's files call.
final class ScrollSprites {
    static Sprite bar;
}
