// Stand-in for the game client's ball sprites; only what this project's files call.
final class Balls {
    static Sprite[] sprites;
}
