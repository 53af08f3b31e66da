// Stand-in for the game client's box sprite maker: a square with a light top-left and dark bottom-right frame; only what this project's files call.
final class BoxSprites {
    static Sprite create(int size, int border, int fill, int light, int dark, byte check) {
        Sprite sprite = new Sprite(size, size);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                sprite.pixels[x + y * size] = x < border || y < border ? light : x >= size - border || y >= size - border ? dark : fill;
            }
        }
        return sprite;
    }
}
