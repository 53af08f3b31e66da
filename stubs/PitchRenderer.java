// Stand-in for the game client's pitch renderer; only what this project's files call.
final class PitchRenderer {
    // A plain grass fill of the given box.
    static void draw(int x, int y, int width, int height) {
        PixelBuffer.fill(x, y, width, height, 0x2E7D32, 256);
    }
}
