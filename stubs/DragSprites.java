// Stand-in for the game client's drag bar sprite slot; only what this project's files call.
final class DragSprites {
    static Sprite dragBar;
}
