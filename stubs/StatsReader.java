// Stand-in for the game client's stats reader: reads one player's rating and results into static fields; only what this project's files call.
final class StatsReader {
    static void read(Packet stream, int dummy) {
        stream.n = read(stream.data, stream.n);
    }

    static void read(PlayerStats stats, int dummy) {
        stats.offset = read(stats.data, stats.offset);
    }

    /** Reads rating word (bit 16 excludes the player), won, drawn, lost; returns the new position. */
    private static int read(byte[] b, int p) {
        int packed = (b[p] & 0xFF) << 16 | (b[p + 1] & 0xFF) << 8 | b[p + 2] & 0xFF;
        Settings.packed = packed;
        Settings.flags = packed;
        WinStats.won = (b[p + 3] & 0xFF) << 8 | b[p + 4] & 0xFF;
        IconFactory.drawn = (b[p + 5] & 0xFF) << 8 | b[p + 6] & 0xFF;
        LossStats.lost = (b[p + 7] & 0xFF) << 8 | b[p + 8] & 0xFF;
        return p + 9;
    }
}
