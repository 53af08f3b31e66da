// Stand-in for the game client's toasts: short notices by message number, kept as the last one shown.
final class Toasts {
    static int last = -1;

    static void notify(byte check, int message) {
        last = message;
    }
}
