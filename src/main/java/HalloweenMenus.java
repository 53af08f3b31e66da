/*
 * Recolours menu and lobby graphics and draws seasonal decorations, all gated by a system property
 * read once when the class loads. Sprite arrays and single sprites pass through sprites and
 * sprite, which pick a tint mode from the screen and asset name and rewrite pixels in place; PNG
 * bytes go through png, which decodes, recolours and re-encodes them. Loading the lobby's
 * big-button sprite sets records per-state gradients in shared static state, which buttonSprite
 * and lobbyTab read later, so both do nothing until those sets have passed through sprites. Other
 * entry points restyle known widgets or draw webs, bats, a spider and a pumpkin straight into
 * PixelBuffer, clipped to its rectangle.
 */
import java.awt.Color;

public final class HalloweenMenus
{
    /**
     * Boolean.parseBoolean is true only for "true" in any letter case, so any other value, such as
     * "yes" or "1", turns every hook into a pass-through.
     */
    private static final boolean ENABLED = Boolean.parseBoolean(System.getProperty("kickabout.halloweenMenus", "true"));
    /**
     * Names here get mode 1, and so do their _mouseover, _mouseheld and _active forms through the
     * suffix check in mode; their _disabled forms get mode 2 unless they are scroll or drag parts.
     */
    private static final java.util.Set<String> ACCENT = new java.util.HashSet<String>(java.util.Arrays.asList("bigbutton", "mediumbutton", "smallbutton", "backbutton", "heading", "tab_active", "tab_mouseover", "button_active", "button_mouseover", "button_mouseheld", "dragbar", "slideregion", "upbutton", "downbutton", "scroll_button", "scroll_bar"));
    private static final java.util.Set<String> PANEL = new java.util.HashSet<String>(java.util.Arrays.asList("popup", "popup_mouseover", "tab_inactive", "button", "chatbutton", "chatfilterbutton", "gameoptionbutton"));
    /**
     * Asset file names that png recolours, matched against the lower-cased name, so
     * "Background.PNG" also qualifies; any other file is returned untouched.
     */
    private static final java.util.Set<String> PNG = new java.util.HashSet<String>(java.util.Arrays.asList("background_guy.png", "background.png", "botbar.png", "bank_top.png", "bank_mid.png", "bank_bot.png", "button_lrg.png", "button_sml.png", "button_left.png", "button_middle.png", "button_right.png", "thin_button_endl.png", "thin_button_mid.png", "thin_button_endr.png", "small_button_l.png", "small_button_mid.png", "small_button_r.png", "top_bar_seg.png", "top.png", "asphalt_corner.png", "asphalt_v.png", "asphalt_h.png", "arrow_on.png", "arrow_off.png"));

    // 0 = leave as is, 1 = orange accent, 2 = muted purple panel, 3 = orange for bluish pixels only
    private static int mode(final String screen, final String name)
    {
        // A null or unknown screen gives 0 here, which also keeps the screen.equals call below
        // from running on null.
        if (!ENABLED || !("lobby".equals(screen) || "menu".equals(screen)))
        {
            return 0;
        }
        if (screen.equals("menu") && name.equals("arrows"))
        {
            return 3;
        }
        if (name.equals("help_up") || name.equals("help_dwn"))
        {
            return 3;
        }
        // The base is the name with "_disabled" removed: "dragbar_disabled" gives "dragbar" and
        // mode 1, "button_disabled" gives a panel name and mode 2, and "heading_disabled" gives an
        // accent name but still mode 2.
        if (name.contains("disabled"))
        {
            final String base = name.replace("_disabled", "");
            if (java.util.Arrays.asList("dragbar", "slideregion", "upbutton", "downbutton", "scroll_button", "scroll_bar").contains(base))
            {
                return 1;
            }
            return ACCENT.contains(base) || PANEL.contains(base) ? 2 : 0;
        }
        if (ACCENT.contains(name))
        {
            return 1;
        }
        if (PANEL.contains(name))
        {
            return 2;
        }
        // Fallback for state variants not listed directly: "bigbutton_mouseheld" strips to
        // "bigbutton" and gets 1, and "chatbutton_active" strips to "chatbutton" and gets 2.
        for (String suffix : new String[] { "_mouseover", "_mouseheld", "_active" })
        {
            if (name.endsWith(suffix))
            {
                final String stem = name.substring(0, name.length() - suffix.length());
                if (ACCENT.contains(stem))
                {
                    return 1;
                }
                if (PANEL.contains(stem))
                {
                    return 2;
                }
            }
        }
        return 0;
    }

    /**
     * Recolours one packed ARGB pixel. The alpha byte and the pixel's HSB brightness are kept,
     * while hue and saturation are replaced by fixed values.
     */
    static int colour(final int rgb, int mode)
    {
        // Pure black is returned as is, whatever its alpha, so black outlines and black padding
        // never pick up a tint.
        if ((rgb & 0xffffff) == 0)
        {
            return rgb;
        }
        final int red = (rgb >> 16) & 255;
        final int green = (rgb >> 8) & 255;
        final int blue = rgb & 255;
        if (mode == 3)
        {
            // Mode 3 changes only pixels whose blue exceeds red by more than 5 and is at least
            // green. (40,60,120) passes and is then treated as mode 1; (100,100,104) is kept.
            if (blue <= red + 5 || blue < green)
            {
                return rgb;
            }
            mode = 1;
        }
        final float[] hsb = Color.RGBtoHSB(red, green, blue, null);
        if (mode == 1)
        {
            // Brightness below 0.07 (about 18 of 255) is left alone, so near-black shading is not
            // lifted to a visible orange.
            if (hsb[2] < 0.07f)
            {
                return rgb;
            }
            // Brightness is raised 1.8 times, capped at 1: 0.4 becomes 0.72, and 0.6 becomes 1.0.
            return (rgb & 0xff000000) | (Color.HSBtoRGB(0.065f, 0.94f, Math.min(1.0f, hsb[2] * 1.8f)) & 0xffffff);
        }
        // Any other mode reaching here gives a low-saturation purple at 82% of the old brightness,
        // so 0.5 becomes 0.41.
        return (rgb & 0xff000000) | (Color.HSBtoRGB(0.775f, 0.24f, hsb[2] * 0.82f) & 0xffffff);
    }

    /**
     * One gradient per big-button state: 0 normal, 1 mouseover, 2 mouseheld. Each is the middle
     * pixel column of entry 4 of that state's sprite set, and stays null until that set is loaded.
     */
    private static final int[][] lobbyButtonRows = new int[3][];
    /**
     * Cache filled by pumpkinAsset on first use.
     */
    private static Sprite pumpkinSprite;

    /**
     * Tints every sprite of the array in place and returns the same array, so callers keep their
     * reference.
     */
    public static Sprite[] sprites(final Sprite[] sprites, final String screen, final String name)
    {
        final int mode = mode(screen, name);
        if (sprites != null && mode != 0)
        {
            for (final Sprite sprite : sprites)
            {
                tint(sprite, mode);
            }
        }
        // Only lobby arrays with at least five entries are sampled, since entry 4 is read.
        if (ENABLED && "lobby".equals(screen) && sprites != null && sprites.length > 4)
        {
            final int row = "bigbutton".equals(name) ? 0 : "bigbutton_mouseover".equals(name) ? 1 : "bigbutton_mouseheld".equals(name) ? 2 : -1;
            if (row >= 0 && sprites[4] != null && sprites[4].width > 0)
            {
                // Remember the middle column of the big button as a vertical gradient
                final Sprite sprite = sprites[4];
                final int[] pixels = new int[sprite.height];
                for (int y = 0; y < pixels.length; y++)
                {
                    // Takes column width / 2, so a width of 9 samples column 4. The tint above has
                    // already run, so the stored gradient holds the orange accent colours.
                    pixels[y] = sprite.pixels[y * sprite.width + (sprite.width / 2)];
                }
                lobbyButtonRows[row] = pixels;
            }
        }
        return sprites;
    }

    public static Sprite sprite(final Sprite sprite, final String screen, final String name)
    {
        final int mode = mode(screen, name);
        if (sprite != null && mode != 0)
        {
            tint(sprite, mode);
        }
        // The lobby logo is drawn over after any tint, so the added shapes keep their fixed
        // colours.
        if (ENABLED && sprite != null && screen.equals("lobby") && name.equals("logo"))
        {
            logo(sprite);
        }
        return sprite;
    }

    public static int buttonColour(final int colour, final Sprite sprite)
    {
        if (!ENABLED)
        {
            return colour;
        }
        // Compared by reference, so only these exact shared sprite objects qualify, not copies
        // with the same pixels.
        if (sprite != LobbyButtons.bigButton
            && sprite != MenuButtons.smallButton
            && sprite != PopupSprites.panel
            && sprite != TabSprites.tab
            && sprite != ChatSprites.button
            && sprite != ScrollSprites.bar
            && sprite != HeadingSprites.heading
            && sprite != DragSprites.dragBar
            && sprite != OptionSprites.button
            && sprite != FilterSprites.button
            && sprite != IconSprites.icon
            && sprite != CloseSprites.close
            && sprite != Screens.buttonSprite)
        {
            return colour;
        }
        final int red = (colour >> 16) & 0xff;
        final int green = (colour >> 8) & 0xff;
        final int blue = colour & 0xff;
        // Only bluish colours (blue above red and at least green) are swapped for the fixed
        // orange. 0x3050c0 has blue 192 against red 48 and green 80, so it is replaced.
        return blue > red && blue >= green ? 0xff901c : colour;
    }

    public static int mainActionColour(final int colour, final int state)
    {
        // States 0 and 1 always get the fixed orange; any other state keeps the given colour.
        return ENABLED && (state == 0 || state == 1) ? 0xff901c : colour;
    }

    public static Sprite buttonSprite(final Sprite sprite, final int row, final int colour)
    {
        if (!ENABLED || sprite == null || sprite.height < 2)
        {
            return sprite;
        }
        final int red = (colour >> 16) & 0xff;
        final int green = (colour >> 8) & 0xff;
        final int blue = colour & 0xff;
        // Continues only for bluish colours or warm ones where red > green > blue. 0xff901c
        // (255,144,28) is warm and continues; grey 0x808080 is returned unchanged.
        if ((blue <= red || blue < green) && !(red > green && green > blue))
        {
            return sprite;
        }
        // The row is clamped to 0..2, so 5 uses the mouseheld gradient and -1 uses the normal one.
        final int[] rowPixels = lobbyButtonRows[Math.max(0, Math.min(2, row))];
        if (rowPixels == null)
        {
            return sprite;
        }
        // Per row, scale the gradient colour by each warm pixel's red relative to the row's median red
        final int[] counts = new int[256];
        for (int y = 0; y < sprite.height; y++)
        {
            java.util.Arrays.fill(counts, 0);
            int warmCount = 0;
            // The median is sampled from the middle half of each row only, so a width of 40 reads
            // columns 10 to 29 and the end columns do not affect it.
            for (int x = sprite.width / 4; x < sprite.width * 3 / 4; x++)
            {
                final int pixel = sprite.pixels[y * sprite.width + x];
                if (warm(pixel))
                {
                    counts[(pixel >> 16) & 0xff]++;
                    warmCount++;
                }
            }
            // Rows with no warm pixels in the middle half are left unchanged.
            if (warmCount == 0)
            {
                continue;
            }
            int median = 0;
            int total = 0;
            // Finds the median red of the warm pixels: the first red value at which the running
            // count reaches half, rounded up. Reds {10, 200, 210} give a threshold of 2 and median
            // 200.
            while (median < 255 && (total += counts[median]) < (warmCount + 1) / 2)
            {
                median++;
            }
            // Keeps the division by median below from dividing by zero.
            if (median == 0)
            {
                continue;
            }
            // Maps the sprite row onto the gradient proportionally; the height check at the top
            // keeps height - 1 above zero. With height 20 and a gradient of 40, row 10 reads 10 *
            // 39 / 19 = 20 and row 19 reads 39.
            final int target = rowPixels[y * (rowPixels.length - 1) / (sprite.height - 1)];
            // Unlike the median, the recolouring covers the full width, and the original alpha of
            // each pixel is kept.
            for (int x = 0; x < sprite.width; x++)
            {
                final int index = y * sprite.width + x;
                final int pixel = sprite.pixels[index];
                if (warm(pixel))
                {
                    // Red is clamped to the median, so pixels at or above it take the full target
                    // colour and dimmer ones scale down. With median 200 and red 100, a target
                    // channel of 255 becomes 127.
                    final int luminance = Math.min(median, (pixel >> 16) & 0xff);
                    sprite.pixels[index] = (pixel & 0xff000000) | (((target >> 16) & 0xff) * luminance / median << 16) | (((target >> 8) & 0xff) * luminance / median << 8) | (((target & 0xff) * luminance / median));
                }
            }
        }
        return sprite;
    }

    private static boolean warm(final int rgb)
    {
        // Strictly red > green > blue: (200,120,40) is warm, while (200,200,40) is not.
        return (rgb >> 16 & 0xff) > (rgb >> 8 & 0xff) && (rgb >> 8 & 0xff) > (rgb & 0xff);
    }

    public static void lobbyTab(final Widget[] widgets, final String[] names)
    {
        // Requires that the first name be the lobby screen and that the normal big-button gradient
        // has been recorded.
        if (!ENABLED || widgets == null || widgets.length == 0 || names == null || names.length == 0 || !Screens.lobby.equals(names[0]) || lobbyButtonRows[0] == null)
        {
            return;
        }
        // The source sprites come from the lobby widget, not from the widgets argument.
        final Sprite[] source = Lobby.lobbyWidget.sprites;
        final Sprite[] sprites = new Sprite[source.length];
        final int[] gradient = lobbyButtonRows[0];
        for (int i = 0; i < source.length; i++)
        {
            final Sprite sprite = source[i];
            if (sprite == null)
            {
                continue;
            }
            // The pixels are cloned and wrapped in new Sprite objects, so the lobby widget's own
            // sprites stay unchanged.
            final int[] pixels = sprite.pixels.clone();
            for (int y = 0; y < sprite.height; y++)
            {
                for (int x = 0; x < sprite.width; x++)
                {
                    final int index = y * sprite.width + x;
                    final int pixel = pixels[index];
                    if (warm(pixel))
                    {
                        // Warm pixels take the gradient colour for their row within the full
                        // untrimmed height: with offsetY 5, fullHeight 30 and 21 gradient entries,
                        // row 10 reads 15 * 20 / 29 = 10; the min and max guard the ends and a
                        // fullHeight of 1.
                        pixels[index] = (pixel & 0xff000000)
                            | (gradient[Math.min(gradient.length - 1, (y + sprite.offsetY) * (gradient.length - 1) / Math.max(1, sprite.fullHeight - 1))]
                            & 0xffffff);
                    }
                }
            }
            sprites[i] = new Sprite(sprite.width, sprite.height, sprite.offsetX, sprite.offsetY, sprite.fullWidth, sprite.fullHeight, pixels);
        }
        // One array goes to all five sprite sets, so the tab looks the same in every state.
        widgets[0].normalSprites = sprites;
        widgets[0].hoverSprites = sprites;
        widgets[0].heldSprites = sprites;
        widgets[0].sprites = sprites;
        widgets[0].activeSprites = sprites;
    }

    /**
     * Coordinates are in full-sprite space and are shifted by the sprite offsets, then clipped to
     * the stored pixels. The 11x6 pattern is stamped at five points, then spokes and rings fan out
     * from (7,7).
     */
    private static void logo(final Sprite sprite)
    {
        final String[] rows = { "10000000001", "11001000111", "11111111111", "01111111110", "00110101100", "00010001000" };
        for (final int[] origin : new int[][] { { 43, 14 }, { 66, 12 }, { 82, 15 }, { 15, 64 }, { 36, 66 } })
        {
            for (int row = 0; row < rows.length; row++)
            {
                for (int col = 0; col < rows[row].length(); col++)
                {
                    if (rows[row].charAt(col) == '1')
                    {
                        final int x = origin[0] + col - sprite.offsetX;
                        final int y = origin[1] + row - sprite.offsetY;
                        if (x >= 0 && y >= 0 && x < sprite.width && y < sprite.height)
                        {
                            sprite.pixels[y * sprite.width + x] = 0x4b394f;
                        }
                    }
                }
            }
        }
        for (int i = 0; i < 5; i++)
        {
            final double angle = i * Math.PI / 8.0;
            // Angles 0 to pi/2 in steps of pi/8, stretched to 34 across and 23 down; the last
            // spoke ends near (7,30).
            logoLine(sprite, 7, 7, 7 + (int) (Math.cos(angle) * 34.0), 7 + (int) (Math.sin(angle) * 23.0));
        }
        for (int radius = 8; radius <= 32; radius += 8)
        {
            for (int i = 0; i < 4; i++)
            {
                final double angle = i * Math.PI / 8.0;
                final double nextAngle = (i + 1) * Math.PI / 8.0;
                // Rings at radii 8, 16, 24 and 32, each four chords with height squashed to 0.68
                // of the width.
                logoLine(sprite, 7 + (int) (Math.cos(angle) * radius), 7 + (int) (Math.sin(angle) * radius * 0.68), 7 + (int) (Math.cos(nextAngle) * radius), 7 + (int) (Math.sin(nextAngle) * radius * 0.68));
            }
        }
    }

    private static void logoLine(final Sprite sprite, final int x0, final int y0, final int x1, final int y1)
    {
        // Steps once per pixel along the longer axis with integer interpolation; Math.max(1, max)
        // keeps a single-point line from dividing by zero.
        final int max = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
        for (int step = 0; step <= max; step++)
        {
            final int x = x0 + (x1 - x0) * step / Math.max(1, max) - sprite.offsetX;
            final int y = y0 + (y1 - y0) * step / Math.max(1, max) - sprite.offsetY;
            if (x >= 0 && y >= 0 && x < sprite.width && y < sprite.height)
            {
                sprite.pixels[y * sprite.width + x] = 0x817583;
            }
        }
    }

    /**
     * Loads the pumpkin image once and caches it; any read failure becomes an
     * IllegalStateException, which reaches decorate.
     */
    private static Sprite pumpkinAsset()
    {
        if (pumpkinSprite != null)
        {
            return pumpkinSprite;
        }
        try (java.io.InputStream stream = HalloweenMenus.class.getResourceAsStream("/halloween-menus/pumpkin-source.png"))
        {
            if (stream == null)
            {
                throw new java.io.IOException("Missing pumpkin resource");
            }
            final java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(stream);
            int minX = image.getWidth(), maxX = -1, minY = image.getHeight(), maxY = -1;
            for (int y = 0; y < image.getHeight(); y++)
            {
                for (int x = 0; x < image.getWidth(); x++)
                {
                    // Alpha above 64 counts toward the bounding box. A higher threshold of 96
                    // decides opacity when sampling.
                    if ((image.getRGB(x, y) >>> 24) > 64)
                    {
                        minX = Math.min(minX, x);
                        maxX = Math.max(maxX, x);
                        minY = Math.min(minY, y);
                        maxY = Math.max(maxY, y);
                    }
                }
            }
            // An image with no clear margin on any side is rejected rather than scaled.
            if (minX == 0 && minY == 0 && maxX == image.getWidth() - 1 && maxY == image.getHeight() - 1)
            {
                throw new java.io.IOException("Pumpkin lacks transparent margin");
            }
            // Scale the opaque bounding box down to 32x32
            final Sprite sprite = new Sprite(32, 32);
            for (int y = 0; y < 32; y++)
            {
                for (int x = 0; x < 32; x++)
                {
                    // Nearest-neighbour sampling of the opaque box: a 64-pixel-wide box reads
                    // every second column, since x * 64 / 32 = 2x.
                    final int rgb = image.getRGB(minX + x * (maxX - minX + 1) / 32, minY + y * (maxY - minY + 1) / 32);
                    // Alpha is dropped; pixels with alpha at or below 96 become 0.
                    sprite.pixels[y * 32 + x] = (rgb >>> 24) > 96 ? rgb & 0xffffff : 0;
                }
            }
            return pumpkinSprite = sprite;
        }
        catch (final java.io.IOException e)
        {
            throw new IllegalStateException("Halloween pumpkin", e);
        }
    }

    private static void tint(final Sprite sprite, final int mode)
    {
        if (sprite == null)
        {
            return;
        }
        // Rewrites the pixels in place, so every holder of this sprite sees the change.
        for (int i = 0; i < sprite.pixels.length; i++)
        {
            sprite.pixels[i] = colour(sprite.pixels[i], mode);
        }
    }

    public static byte[] png(final byte[] bytes, final String name)
    {
        if (!ENABLED || bytes == null || !PNG.contains(name.toLowerCase(java.util.Locale.ROOT)))
        {
            return bytes;
        }
        try
        {
            final java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes));
            if (image == null)
            {
                throw new java.io.IOException("Invalid menu PNG: " + name);
            }
            final String lowerName = name.toLowerCase(java.util.Locale.ROOT);
            final boolean isBackground = lowerName.startsWith("background");
            final boolean isAsphalt = lowerName.startsWith("asphalt");
            for (int y = 0; y < image.getHeight(); y++)
            {
                for (int x = 0; x < image.getWidth(); x++)
                {
                    final int rgb = image.getRGB(x, y);
                    final int red = (rgb >> 16) & 255;
                    final int green = (rgb >> 8) & 255;
                    final int blue = rgb & 255;
                    // Fully transparent pixels keep their stored colour.
                    if ((rgb >>> 24) == 0)
                    {
                        continue;
                    }
                    // The bluish test matches mode 3. Background files get the muted purple, and
                    // the other listed files get orange.
                    if (blue > red + 5 && blue >= green)
                    {
                        image.setRGB(x, y, colour(rgb, isBackground ? 2 : 1));
                    }
                    else if (isAsphalt)
                    {
                        final int grey = (red + green + blue) / 3;
                        // Non-bluish asphalt pixels become a cool dark grey: (100,110,120)
                        // averages 110 and becomes (60,58,67).
                        image.setRGB(x, y, (rgb & 0xff000000) | ((grey * 55) / 100 << 16) | ((grey * 53) / 100 << 8) | ((grey * 61) / 100));
                    }
                }
            }
            final java.io.ByteArrayOutputStream stream = new java.io.ByteArrayOutputStream();
            // Re-encoded as PNG into new bytes; a decode failure is thrown as
            // IllegalStateException naming the asset.
            javax.imageio.ImageIO.write(image, "png", stream);
            return stream.toByteArray();
        }
        catch (final java.io.IOException e)
        {
            throw new IllegalStateException("Halloween menu asset " + name, e);
        }
    }

    public static void styles()
    {
        if (!ENABLED)
        {
            return;
        }
        // Only the normal sprites of these widgets are tinted, in place, so each further call
        // darkens them again: brightness 0.5 becomes 0.41, then about 0.34.
        for (final Widget widget : new Widget[] { Tabs.panel, Chat.widget, Options.widget, Bank.widget, Cards.widget, Filters.widget, Popups.widget, Toolbars.widget, Dialogs.widget, Scrollers.widget })
        {
            if (widget != null && widget.normalSprites != null)
            {
                for (final Sprite sprite : widget.normalSprites)
                {
                    tint(sprite, 2);
                }
            }
        }
        // The default widget's four state arrays are assigned by reference to the menu widget's
        // arrays, so both share the same sprites.
        Palettes.defaultWidget.normalSprites = Defaults.menuWidget.normalSprites;
        Palettes.defaultWidget.hoverSprites = Defaults.menuWidget.hoverSprites;
        Palettes.defaultWidget.heldSprites = Defaults.menuWidget.heldSprites;
        Palettes.defaultWidget.activeSprites = Defaults.menuWidget.activeSprites;
    }

    public static void reportStyle()
    {
        if (ENABLED && Report.widget != null)
        {
            // All five sprite sets are taken by reference from the report defaults.
            Report.widget.normalSprites = ReportDefaults.widget.normalSprites;
            Report.widget.hoverSprites = ReportDefaults.widget.hoverSprites;
            Report.widget.heldSprites = ReportDefaults.widget.heldSprites;
            Report.widget.activeSprites = ReportDefaults.widget.activeSprites;
            Report.widget.sprites = ReportDefaults.widget.sprites;
        }
    }

    public static void lockedPitches()
    {
        if (!ENABLED || Pitches.lockedSprites == null)
        {
            return;
        }
        // The locked pitch sprites are tinted purple in place.
        for (final Sprite sprite : Pitches.lockedSprites)
        {
            tint(sprite, 2);
        }
    }

    public static void shellDecor(final Screens screen)
    {
        if (!ENABLED || screen == null || PixelBuffer.pixels == null)
        {
            return;
        }
        final int x = screen.x + 10;
        // Kinds 0, 12 and 13 draw 9 pixels from the top; every other kind draws 53 pixels down.
        final int y = screen.kind == 0 || screen.kind == 12 || screen.kind == 13 ? 9 : 53;
        // Skips drawing when the 55-pixel-wide strip from x lies fully outside the horizontal
        // clip.
        if (x >= PixelBuffer.clipX1 || x + 55 < PixelBuffer.clipX0)
        {
            return;
        }
        web(x, y, 1, 1, 30);
        // Kinds 24 and 25 add two bats to the right of the web, at slightly different heights.
        if (screen.kind == 24 || screen.kind == 25)
        {
            bat(x + 64, y + 5);
            bat(x + 85, y + 1);
        }
        if (screen.kind == 14 || screen.kind == 23 || screen.kind == 24 || screen.kind == 25)
        {
            // Hanging spider: thread, body and legs
            line(x + 3, y + 4, x + 3, y + 49, 0x766675);
            // The body is five short horizontal lines at rows y + 51 to y + 55, widest at the
            // bottom.
            for (int i = -2; i <= 2; i++)
            {
                line(x + 2 - i, y + 53 + i, x + 4 + i, y + 53 + i, 0x574559);
            }
            for (int i = -1; i <= 1; i++)
            {
                // Three legs on each side, angled out from the body.
                line(x, y + 52 + i * 2, x - 3, y + 50 + i * 3, 0x766675);
                line(x + 6, y + 52 + i * 2, x + 9, y + 50 + i * 3, 0x766675);
            }
        }
    }

    public static void decorate(final Widget widget)
    {
        // Only the card widget, and only when it is at least 150 by 100, gets decorated.
        if (!ENABLED || widget != Decor.cardWidget || widget.width < 150 || widget.height < 100)
        {
            return;
        }
        final int x = widget.x, y = widget.y, width = widget.width, height = widget.height;
        web(x + 6, y + 55, 1, 1, 25);
        // A negative sx mirrors the web so it fans left from the top-right corner.
        web(x + width - 18, y + 55, -1, 1, 25);
        // The pumpkin is placed 55 pixels in from the right edge and 38 up from the bottom; a
        // failure to load it throws here.
        pumpkinAsset().draw(x + width - 55, y + height - 38);
    }

    private static void bat(final int x, final int y)
    {
        final String[] rows = { "10000000001", "11001000111", "11111111111", "01111111110", "00110101100", "00010001000" };
        for (int row = 0; row < rows.length; row++)
        {
            for (int col = 0; col < rows[row].length(); col++)
            {
                if (rows[row].charAt(col) == '1')
                {
                    // Each '1' in the 11x6 pattern becomes one clipped pixel.
                    dot(x + col, y + row, 0x766078);
                }
            }
        }
    }

    private static void dot(final int x, final int y, final int colour)
    {
        // The clip bounds are half-open: x0 and y0 are drawn, x1 and y1 are not.
        if (x < PixelBuffer.clipX0 || x >= PixelBuffer.clipX1 || y < PixelBuffer.clipY0 || y >= PixelBuffer.clipY1)
        {
            return;
        }
        PixelBuffer.pixels[x + y * PixelBuffer.stride] = colour;
    }

    private static void line(int x0, int y0, final int x1, final int y1, final int colour)
    {
        final int dx = Math.abs(x1 - x0), sx = x0 < x1 ? 1 : -1;
        final int dy = -Math.abs(y1 - y0), sy = y0 < y1 ? 1 : -1;
        // Bresenham with a combined error term, endpoints included. From (0,0) to (3,1) it plots
        // (0,0), (1,0), (2,1) and (3,1).
        int err = dx + dy;
        while (true)
        {
            dot(x0, y0, colour);
            if (x0 == x1 && y0 == y1)
            {
                break;
            }
            final int e2 = 2 * err;
            if (e2 >= dy)
            {
                err += dy;
                x0 += sx;
            }
            if (e2 <= dx)
            {
                err += dx;
                y0 += sy;
            }
        }
    }

    private static void web(final int x, final int y, final int sx, final int sy, final int radius)
    {
        final int colour = 0x766675;
        // Five spokes from 0 to pi/2; sx and sy flip the quarter the web fans into.
        for (int i = 0; i < 5; i++)
        {
            final double angle = i * Math.PI / 8.0;
            line(x, y, x + sx * (int) (Math.cos(angle) * radius), y + sy * (int) (Math.sin(angle) * radius), colour);
        }
        // Circular rings every 7 pixels up to the radius: 30 gives 7, 14, 21 and 28, and 25 gives
        // 7, 14 and 21.
        for (int r = 7; r <= radius; r += 7)
        {
            for (int i = 0; i < 4; i++)
            {
                final double angle = i * Math.PI / 8.0;
                final double nextAngle = (i + 1) * Math.PI / 8.0;
                line(x + sx * (int) (Math.cos(angle) * r), y + sy * (int) (Math.sin(angle) * r),
                    x + sx * (int) (Math.cos(nextAngle) * r), y + sy * (int) (Math.sin(nextAngle) * r), colour);
            }
        }
    }

}
