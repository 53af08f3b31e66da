// Stand-in for the game client's toasts: short notices.
final class Toasts {
    static void notify(byte check, int message) {
    }
}
