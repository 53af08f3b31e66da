// Stand-in for the game client's counter.
final class Counter {
    static int value;
}
