// Stand-in for the game client's art: builds menu sprites.
final class Art {
    // A main-action button of the given width, 24 high: its colour for the state (kind), as the
    // menus' hook gives it, shading down to 70% at the bottom.
    static Sprite build(boolean flag, byte check, int kind, int width, int colour) {
        int base = HalloweenMenus.mainActionColour(colour, kind);
        Sprite sprite = new Sprite(width, 24);
        for (int y = 0; y < 24; y++) {
            int shade = 256 - y * 77 / 23;
            int rgb = 0xFF000000 | (base >> 16 & 255) * shade >> 8 << 16 | (base >> 8 & 255) * shade >> 8 << 8 | (base & 255) * shade >> 8;
            java.util.Arrays.fill(sprite.pixels, y * width, (y + 1) * width, rgb);
        }
        return sprite;
    }
}
