// Stand-in for the game client's sound queue; only what this project's files call.
final class SoundQueue {
    static void submit(int sound, byte check, int volume) {
    }
}
