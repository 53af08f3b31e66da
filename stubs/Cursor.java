// Stand-in for the game client's cursor state.
final class Cursor {
    static int x;
    static long elapsed;
}
