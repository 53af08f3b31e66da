// Stand-in for the game client's 3D view settings: sine and cosine tables (2048 steps per turn, 16 fractional bits) and the screen centre; only what this project's files call.
final class Raster3D {
    static int[] sin = new int[2048];
    static int[] cos = new int[2048];
    static int centreX;
    static int centreY;

    static {
        for (int i = 0; i < 2048; i++) {
            sin[i] = (int) (65536 * Math.sin(i * Math.PI / 1024));
            cos[i] = (int) (65536 * Math.cos(i * Math.PI / 1024));
        }
    }

    static void resetCamera() {
    }

    static void setCentre(int x, int y) {
        centreX = x;
        centreY = y;
    }
}
