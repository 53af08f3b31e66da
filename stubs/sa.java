// Stand-in for the game client's display scale, looked up by name; only what this project's files call.
final class sa {
    public static double SCALE = 1;

    public static void rescale(double s) {
        SCALE = s;
    }
}
