// Stand-in for the game client's 2D drawing: filled boxes on the pixel buffer.
final class Draw2D {
    static void fillRect(int x, int y, int width, int height, int colour, int alpha) {
        PixelBuffer.fillRect(x, y, width, height, colour, alpha);
    }

    static void fillRoundRect(int x, int y, int width, int height, int radius, int colour, int alpha) {
        PixelBuffer.fillRoundRect(x, y, width, height, radius, colour, alpha);
    }
}
