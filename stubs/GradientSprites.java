// Stand-in for the game client's gradient sprite maker: a 1-pixel-wide column fading from top to bottom colour; only what this project's files call.
final class GradientSprites {
    static Sprite create(int height, boolean a, int top, int bottom, boolean b, byte check) {
        Sprite sprite = new Sprite(1, height);
        for (int y = 0; y < height; y++) {
            int t = height > 1 ? y * 256 / (height - 1) : 0;
            int rb = ((top & 0xFF00FF) * (256 - t) + (bottom & 0xFF00FF) * t) >> 8 & 0xFF00FF;
            int g = ((top & 0xFF00) * (256 - t) + (bottom & 0xFF00) * t) >> 8 & 0xFF00;
            sprite.pixels[y] = rb | g;
        }
        return sprite;
    }
}
