// Stand-in for the game client's sound effects; only what this project's files call.
final class SoundEffects {
    static void play(int sound, int check) {
    }
}
