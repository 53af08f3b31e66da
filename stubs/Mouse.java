// Stand-in for the game client's mouse state.
final class Mouse {
    static int y;
}
