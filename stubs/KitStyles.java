// Stand-in for the game client's kit style parameters: per style, four values, the last its preview lighting; only what this project's files call.
final class KitStyles {
    static int[][] params = {{0, 0, 0, 64}, {0, 0, 0, 64}, {0, 0, 0, 80}};
}
