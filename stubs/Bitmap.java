// Stand-in for the game client's bitmap: a sprite made from ARGB image pixels, mixed by their alpha; only what this project's files call.
final class Bitmap extends AlphaSprite {
    Bitmap(int width, int height, int offsetX, int offsetY, int fullWidth, int fullHeight, int[] pixels) {
        super(width, height, offsetX, offsetY, fullWidth, fullHeight, pixels);
    }
}
