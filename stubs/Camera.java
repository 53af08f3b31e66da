// Stand-in for the game client's camera: its vertical offset and view parameters; only what this project's files call.
final class Camera {
    static double offsetY;
    static int[] params = new int[4];
}
