// Stand-in for the game client's unlock check; only what this project's files call.
final class Unlocks {
    // Whether the table's kit at index has its achievement among the stats.
    static boolean check(Kit[] table, int index, int[] stats, int dummy) {
        return table != null && index >= 0 && index < table.length && table[index] != null
                && table[index].isAchieved(0, (byte) 0, stats);
    }
}
