// Stand-in for the game client's volume levels, read by name; only what this project's files call.
final class wd {
    static int[] n;
}
