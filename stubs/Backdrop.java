// Stand-in for the game client's pitch backdrop sprite; only what this project's files call.
final class Backdrop {
    static Sprite sprite;
}
