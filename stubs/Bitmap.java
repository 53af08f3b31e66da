// Stand-in for the game client's bitmap: a sprite made from ARGB image pixels, mixed by their alpha; only what this project's files call.
final class Bitmap extends Sprite {
    Bitmap(int width, int height, int offsetX, int offsetY, int fullWidth, int fullHeight, int[] pixels) {
        super(width, height, offsetX, offsetY, fullWidth, fullHeight, pixels);
    }

    @Override
    void plot(int index, int colour, int alpha) {
        int own = colour >>> 24;
        if (own != 0) PixelBuffer.blend(index, colour & 0xFFFFFF, (own + (own >> 7)) * alpha >> 8);
    }
}
