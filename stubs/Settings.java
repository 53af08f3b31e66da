// Stand-in for the game client's last read rating word: rating in the low 16 bits, bit 16 excludes the player; only what this project's files call.
final class Settings {
    /** The same word as flags; StatsReader writes both. */
    static int packed;
    static int flags;
}
