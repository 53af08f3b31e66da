/*
 * Adds a moonlit night theme to the pitch. A layout whose kind and variant are both 3 is recorded
 * as themed and then reset to 0/0. Later checks through is(), active() and selected() decide
 * whether terrain, backdrop and menu drawing take the night path. The per-layout flag and the
 * recoloured sprite copies live in weak maps keyed by the original objects. beforeLoad() compares
 * the wanted state with loadedNight, which only worldLoad() writes. Every colour change goes
 * through moonlight(), which darkens colours and shifts them towards blue.
 */
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

final class HalloweenPitch {
    /**
     * Holds Boolean.TRUE only for layouts that read() saw carrying the 3/3 marker or that copy()
     * took from such a layout; a layout never passed to either counts as not themed.
     */
    private static final Map<Layout, Boolean> themes = new WeakHashMap<>();
    /**
     * Maps each original terrain sprite to its moonlit copy, so each sprite is recoloured at most
     * once.
     */
    private static final Map<Sprite, Sprite> terrain = new WeakHashMap<>();
    /**
     * Night state last committed by worldLoad(); beforeLoad() treats a mismatch with it as a
     * change of theme.
     */
    private static boolean loadedNight;
    /**
     * Stays null until thumbnail() first succeeds, then is reused.
     */
    private static AlphaSprite thumbnail;

    /**
     * Crops a 70×55 block starting at (29, 34) from the bundled image, makes the backdrop colour
     * transparent, and caches the result. A read failure surfaces as IllegalStateException rather
     * than a checked exception.
     */
    private static AlphaSprite thumbnail() {
        if (thumbnail != null) return thumbnail;
        try (InputStream stream = HalloweenPitch.class.getResourceAsStream("/halloween/menu-pumpkin-ball.png")) {
            BufferedImage source = ImageIO.read(stream);
            // With scansize 70 the array is row-major, 70 × 55 = 3850 ints.
            int[] pixels = source.getRGB(29, 34, 70, 55, null, 0, 70);
            // The backdrop colour around the ball becomes transparent.
            for (int index = 0; index < pixels.length; index++)
                if ((pixels[index] & 0x00FFFFFF) == 0x243B4D) pixels[index] = 0;
            thumbnail = new AlphaSprite(70, 55, 0, 0, 70, 55, pixels);
            return thumbnail;
        } catch (IOException exception) {
            throw new IllegalStateException("Halloween thumbnail unavailable", exception);
        }
    }

    /**
     * On by default; parseBoolean yields false for any property value other than "true" in any
     * letter case.
     */
    static boolean enabled() {
        return Boolean.parseBoolean(System.getProperty("kickabout.halloween", "true"));
    }

    /**
     * A layout missing from the map gives null, which is not Boolean.TRUE.
     */
    static boolean is(Layout layout) { return layout != null && Boolean.TRUE.equals(themes.get(layout)); }

    /**
     * Records whether the layout carries the 3/3 marker, then rewrites it to 0/0 so the rest of
     * the game sees an ordinary layout. This is one-shot: a second call sees 0/0 and overwrites
     * the flag with false.
     */
    static void read(Layout layout) {
        boolean night = layout.kind == 3 && layout.variant == 3;
        themes.put(layout, night);
        if (night) { layout.kind = 0; layout.variant = 0; }
    }

    /**
     * The target needs its own map entry, so the flag is carried across explicitly before
     * HalloweenIntro.authoritative sees both layouts.
     */
    static void copy(Layout target, Layout source) {
        themes.put(target, is(source));
        HalloweenIntro.authoritative(target, source);
    }

    /**
     * Runs read() on the engine's current layout, so the same one-shot rule applies.
     */
    static void practice() { read(Engine.instance.layout); }

    /**
     * Does nothing while a load is pending or the engine is not ready. Here night also needs match
     * phase 0 and lobby stage 0. If that differs from loadedNight, for example a themed layout
     * while loadedNight is false, Ui.apply is called with the current stage, limit and phase. If
     * both are true, effects and audio are prepared ahead instead.
     */
    static void beforeLoad() {
        if (Loader.pending != null || !Engine.ready) return;
        boolean night = enabled() && Engine.instance != null && is(Engine.instance.layout)
                && Match.phase == 0 && Lobby.stage == 0;
        if (night != loadedNight) {
            Ui.apply(Lobby.stage, -76, Screen.limit, Match.phase);
        } else if (night) {
            HalloweenEffects.prepare();
            HalloweenAudio.prepare();
        }
    }

    /**
     * Commits the current active() state, so the next beforeLoad() compares against it. A flip in
     * either direction marks a repaint; while active, effects and audio are prepared on every
     * load.
     */
    static void worldLoad() {
        boolean active = active();
        if (active != loadedNight) Repaint.pending = true;
        loadedNight = active;
        if (active) {
            HalloweenEffects.prepare();
            HalloweenAudio.prepare();
        }
    }

    /**
     * Unlike beforeLoad(), this requires Zone.row and Tile.column to be 0 rather than a phase and
     * stage check. The combined test is passed to HalloweenMenuBackdrop.visual, whose result is
     * returned.
     */
    static boolean active() {
        return HalloweenMenuBackdrop.visual(enabled() && Engine.instance != null
                && is(Engine.instance.layout)
                && Zone.row == 0 && Tile.column == 0);
    }

    /**
     * Keeps rows 0 to 2 of ClientState.names and appends a fourth row with "Halloween" at index 3,
     * matching the 3/3 marker. arraycopy throws if the existing table has fewer than three rows.
     * Repeated calls rebuild the same four rows.
     */
    static void names() {
        String[][] grown = new String[4][];
        System.arraycopy(ClientState.names, 0, grown, 0, 3);
        grown[3] = new String[] {"", "", "", "Halloween"};
        ClientState.names = grown;
    }

    /**
     * Adds one panel carrying the 3/3 marker to the main menu and sets the menu height to 600.
     */
    static void menu() {
        if (!enabled()) return;
        Panel panel = new Panel(GameSession.player, 0, 0);
        panel.kindId = 3;
        panel.variantId = 3;
        panel.x = 375; panel.y = 0; panel.height = 145; panel.padding = 100;
        panel.visible = true;
        Menus.main.height = 600;
        Menus.main.add((byte) 152, panel);
    }

    static boolean special(Panel panel) {
        return panel.kindId == 3 && panel.variantId == 3;
    }

    static boolean selected() { return GameSession.player.themeA == 3
            && GameSession.player.themeB == 3; }

    /**
     * Accepts only a type-8 request with exactly two arguments, both 3. Any other request returns
     * false and leaves the player unchanged. Returning true means the theme fields were set.
     */
    static boolean action(Player player, Request request) {
        if (!enabled() || request.type != 8 || request.args.length != 2
                || request.args[0] != 3 || request.args[1] != 3) return false;
        player.themeA = 3;
        player.themeB = 3;
        return true;
    }

    /**
     * The thumbnail image is read on the first draw, not at class load.
     */
    static void draw(Panel panel) { HalloweenPitchMenu.drawTile(panel, thumbnail()); }

    /**
     * Returns the sprite itself when the theme is inactive or the sprite is null. Otherwise it
     * returns one cached moonlit copy per sprite, built from cloned pixels so the original keeps
     * its colours.
     */
    static Sprite surface(Sprite sprite) {
        if (!active() || sprite == null) return sprite;
        Sprite cached = terrain.get(sprite);
        if (cached != null) return cached;
        int[] pixels = sprite.pixels.clone();
        for (int index = 0; index < pixels.length; index++) pixels[index] = moonlight(pixels[index]);
        Sprite copy = new Sprite(sprite.width, sprite.height, sprite.offsetX, sprite.offsetY,
                sprite.fullWidth, sprite.fullHeight, pixels);
        terrain.put(sprite, copy);
        return copy;
    }

    /**
     * The index argument is ignored; the result depends only on the current Zone.row and
     * Tile.column.
     */
    static Sprite baseSurface(int index) {
        return Terrain.grid[Zone.row][Tile.column];
    }

    /**
     * Recolours the backdrop pixels in place, so a second call on the same backdrop would apply
     * moonlight twice. Props sit at columns 7 and width − 8, with y starting at 155 and stepping
     * 180 while below height − 100. For example, height 600 gives pumpkins at y 155 and 335 on
     * each side.
     */
    static void ground() {
        if (!active()) return;
        for (int index = 0; index < Backdrop.sprite.pixels.length; index++) {
            Backdrop.sprite.pixels[index] = moonlight(Backdrop.sprite.pixels[index]);
        }
        // Pumpkins and candles along both side lines.
        for (int column : new int[] {7, Backdrop.sprite.width - 8})
            for (int y = 155; y < Backdrop.sprite.height - 100; y += 180) {
                // Warm glow behind the pumpkin, then body, lighter centre, stem, two eyes and a
                // mouth.
                glow(column, y, 20);
                PixelBuffer.fillRoundRect(column - 5, y - 3, 11, 8, 4, 0xA95021, 256);
                PixelBuffer.fillRoundRect(column - 2, y - 4, 5, 9, 3, 0xCD702D, 256);
                PixelBuffer.fillRect(column - 1, y - 7, 2, 4, 0x63784B, 256);
                PixelBuffer.fillRect(column - 3, y - 1, 2, 2, 0xFFDF86, 256);
                PixelBuffer.fillRect(column + 2, y - 1, 2, 2, 0xFFDF86, 256);
                PixelBuffer.fillRect(column - 1, y + 3, 3, 1, 0xF6CA67, 256);
                // The candle sits 75 pixels below the pumpkin; y is moved back afterwards so the
                // loop step stays 180.
                y += 75;
                glow(column, y, 17);
                PixelBuffer.fillRect(column - 2, y, 4, 8, 0xBAAB89, 256);
                PixelBuffer.fillRect(column - 1, y - 4, 2, 4, 0xFFD887, 256);
                PixelBuffer.fillRect(column, y - 2, 1, 2, 0xFFF6D0, 256);
                y -= 75;
            }
    }

    /**
     * Blends pixels within the radius towards (239, 153, 57), skipping any that fall outside the
     * backdrop. The weight falls from 35/256 at the centre to 0 at the edge. For example, radius
     * 20 and squared distance 100 give (400 − 100) × 35 / 400 = 26.
     */
    static void glow(int x, int y, int radius) {
        int width = Backdrop.sprite.width, height = Backdrop.sprite.height;
        for (int offsetY = -radius; offsetY <= radius; offsetY++)
            for (int offsetX = -radius; offsetX <= radius; offsetX++) {
                int column = x + offsetX, row = y + offsetY, distance = offsetX * offsetX + offsetY * offsetY;
                if (column < 0 || column >= width || row < 0 || row >= height
                        || distance >= radius * radius) continue;
                int amount = (radius * radius - distance) * 35 / (radius * radius);
                int pixel = Backdrop.sprite.pixels[row * width + column];
                Backdrop.sprite.pixels[row * width + column] =
                        (((pixel >> 16) & 255) * (256 - amount) + 239 * amount >> 8) << 16
                        | (((pixel >> 8) & 255) * (256 - amount) + 153 * amount >> 8) << 8
                        | ((pixel & 255) * (256 - amount) + 57 * amount >> 8);
            }
    }

    /**
     * Zero is returned unchanged. Any other colour is scaled per channel towards a blue-heavy mix
     * of its luminance, and alpha bits are dropped. For example, white gives luminance 255, then
     * red 63, green 86 and blue 183, so 0x3F56B7.
     */
    static int moonlight(int color) {
        if (color == 0) return 0;
        int red = color >> 16 & 255, green = color >> 8 & 255, blue = color & 255;
        // The weights 54 + 183 + 19 sum to 256, so the shift keeps luminance within 0 to 255.
        int luminance = red * 54 + green * 183 + blue * 19 >> 8;
        red = (red * 18 + luminance * 7) / 100;
        green = (green * 22 + luminance * 12) / 100;
        blue = (blue * 30 + luminance * 42) / 100;
        // The floor of 1 keeps any non-zero input from becoming 0, so 0 stays reserved for the
        // early-return case, as with 0x000001, which would otherwise round to 0.
        return Math.max(1, Math.min(255, red) << 16 | Math.min(255, green) << 8 | Math.min(255, blue));
    }
}
