// Stand-in for the game client's heading sprite slot; only what this project's files call.
final class HeadingSprites {
    static Sprite heading;
}
