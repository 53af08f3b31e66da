// Stand-in for the game client's unlock check; only what this project's files call.
final class Unlocks {
    static boolean check(Kit[] table, int index, int[] stats, int dummy) {
        return false;
    }
}
