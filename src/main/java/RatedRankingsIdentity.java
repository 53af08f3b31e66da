/**
 * readStats must run before addStats: it stores flag bit 0x10000 in shared static state and keeps
 * only the low 16 flag bits. While that bit was set, addStats logs zero for the won, moving and
 * keeper figures and -1 for played. isSelf compares a name with the local display name, ignoring
 * case, underscores, non-breaking spaces and outer whitespace.
 */
public final class RatedRankingsIdentity {
    private static boolean excluded;

    public static void readStats(PlayerStats stats, int playerId) {
        StatsReader.read(stats, playerId);
        // bit 0x10000 of the flags excludes the player's stats; strip it
        excluded = (Settings.flags & 0x10000) != 0;
        Settings.flags &= 65535;
    }

    public static void addStats(int won, byte matches, int mving, int participation, int played, int keeper) {
        if (excluded) {
            StatsLog.record(0, matches, 0, participation, -1, 0);
            return;
        }
        StatsLog.record(won, matches, mving, participation, played, keeper);
    }

    public static boolean isSelf(byte team, String name) {
        return LocalProfile.displayName != null && name != null
                && normalize(LocalProfile.displayName).equalsIgnoreCase(normalize(name));
    }

    private static String normalize(String name) {
        return name.replace('_', ' ').replace('\u00A0', ' ').trim();
    }
}
