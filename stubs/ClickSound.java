// Stand-in for the game client's click sound; only what this project's files call.
final class ClickSound {
    static void play(byte check) {
    }
}
