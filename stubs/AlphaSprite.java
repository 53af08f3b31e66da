// Stand-in for the game client's sprite with an alpha byte per pixel; only what this project's files call.
class AlphaSprite extends Sprite {
    AlphaSprite(int width, int height, int offsetX, int offsetY, int fullWidth, int fullHeight, int[] pixels) {
        super(width, height, offsetX, offsetY, fullWidth, fullHeight, pixels);
    }

    void drawAt(int x, int y) {
        draw(x, y);
    }

    // Mixes by the pixel's own alpha byte (0 transparent, 255 opaque).
    @Override
    void plot(int index, int colour, int alpha) {
        int own = colour >>> 24;
        if (own != 0) PixelBuffer.blend(index, colour & 0xFFFFFF, (own + (own >> 7)) * alpha >> 8);
    }
}
