// Stand-in for the game client's first kit colour setter; only what this project's files call.
final class Colour1 {
    static void set(int dummy, int colour) {
    }
}
