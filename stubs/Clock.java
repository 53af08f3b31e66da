// Stand-in for the game client's clock: the current time in milliseconds.
final class Clock {
    static long millis(int check) {
        return System.currentTimeMillis();
    }
}
