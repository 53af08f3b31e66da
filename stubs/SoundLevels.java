// Stand-in for the game client's volume levels; only what this project's files call.
final class SoundLevels {
    static int[] levels;
}
