// Stand-in for the game client's kit style parameters; only what this project's files call.
final class KitStyles {
    static int[][] params;
}
