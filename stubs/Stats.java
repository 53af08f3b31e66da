// Stand-in for the game client's stat point table; only what this project's files call.
final class Stats {
    static int[] points = new int[0];
}
