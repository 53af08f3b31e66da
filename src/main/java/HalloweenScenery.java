/*
 * Produces moonlit copies of scenery sprites while the night pitch is active, caching one copy per
 * original in a weak map. Originals keep their pixels because each copy works on a clone. Strongly
 * green pixels in the first two Cursors.items are first turned orange. AlphaSprite copies keep
 * fully transparent pixels and carry alpha over; plain sprites pass whole through moonlight().
 */
import java.util.Map;
import java.util.WeakHashMap;

final class HalloweenScenery {
    private static final Map<Sprite, Sprite> cache = new WeakHashMap<>();

    static Sprite sprite(Sprite sprite) {
        if (sprite == null || !HalloweenPitch.active()) return sprite;
        Sprite cached = cache.get(sprite);
        if (cached != null) return cached;
        int[] pixels = sprite.pixels.clone();
        boolean translucent = sprite instanceof AlphaSprite;
        boolean icon = Cursors.items != null
                && ((Cursors.items.length > 0 && sprite == Cursors.items[0])
                || (Cursors.items.length > 1 && sprite == Cursors.items[1]));
        for (int index = 0; index < pixels.length; index++) {
            int color = pixels[index];
            if (icon) {
                // Green tones of the first two items turn orange.
                int red = color >> 16 & 255, green = color >> 8 & 255, blue = color & 255;
                // For example, (60, 120, 60) passes all three tests (120 > 95, 69 and 75) and
                // becomes (180, 90, 30).
                if (green > 95 && green > red * 1.15 && green > blue * 1.25) {
                    color = color & 0xFF000000 | Math.min(255, green * 3 / 2) << 16
                            | green * 3 / 4 << 8 | blue / 2;
                }
            }
            if (translucent) {
                // moonlight() drops alpha, so it is masked off first and restored afterwards;
                // pixels with alpha 0 keep their value.
                if (color >>> 24 != 0) pixels[index] = color & 0xFF000000 | HalloweenPitch.moonlight(color & 0xFFFFFF);
            } else {
                pixels[index] = HalloweenPitch.moonlight(color);
            }
        }
        Sprite copy = translucent
                ? new AlphaSprite(sprite.width, sprite.height, sprite.offsetX, sprite.offsetY,
                sprite.fullWidth, sprite.fullHeight, pixels)
                : new Sprite(sprite.width, sprite.height, sprite.offsetX, sprite.offsetY,
                sprite.fullWidth, sprite.fullHeight, pixels);
        cache.put(sprite, copy);
        return copy;
    }
}
