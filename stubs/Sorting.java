// Stand-in for the game client's rankings sort mode (0 by rating, 1 by win share); only what this project's files call.
final class Sorting {
    static int mode;
}
