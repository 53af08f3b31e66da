// Stand-in for the game client's hasher: mixes two ints into one.
final class Hasher {
    static int mix(int a, int b) {
        return 31 * a + b;
    }
}
