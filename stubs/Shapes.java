// Stand-in for the game client's clip setter: limits PixelBuffer drawing to a box; only what this project's files call.
final class Shapes {
    static void fill(int right, int check, int left, int bottom, int top) {
        PixelBuffer.clipX0 = Math.max(0, left);
        PixelBuffer.clipY0 = Math.max(0, top);
        PixelBuffer.clipX1 = Math.min(PixelBuffer.width, right);
        PixelBuffer.clipY1 = Math.min(PixelBuffer.height, bottom);
    }
}
