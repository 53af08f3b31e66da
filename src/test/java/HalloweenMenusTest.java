/*
 * Tests HalloweenMenus, which recolours menu art for Halloween. colour(argb, mode) maps one pixel:
 * mode 1 to orange, mode 2 to purple, and mode 3 changes only bluish pixels. sprite and sprites
 * choose a mode from the screen and the sprite name, and stamp the logo. buttonSprite rescales
 * warm button pixels against a held gradient recorded from the lobby's bigbutton_mouseover set, so
 * that set must be seen first. png re-encodes named image files. shellDecor and decorate draw
 * webs, a spider and a pumpkin inside the PixelBuffer clip. Static widgets and clips are set
 * directly by each test.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

class HalloweenMenusTest {
    static final int BLUE = 0xff3060c0, GREY = 0xff646468, ORANGE = 0xffff6d0f;

    static Sprite sprite(int... pixels) {
        // The pixels are cloned so each sprite owns its array.
        return new Sprite(pixels.length, 1, 0, 0, pixels.length, 1, pixels.clone());
    }

    static Sprite[] set(int colour) {
        Sprite[] sprites = new Sprite[5];
        for (int i = 0; i < 5; i++) sprites[i] = sprite(colour, colour);
        return sprites;
    }

    static int purple(int rgb) {
        return HalloweenMenus.colour(rgb, 2);
    }

    @Test
    void spritesTintLobbyAndMenuSetsByName() {
        Sprite[] big = HalloweenMenus.sprites(set(BLUE), "lobby", "bigbutton");
        Sprite[] popup = HalloweenMenus.sprites(set(BLUE), "menu", "popup");
        Sprite[] game = HalloweenMenus.sprites(set(BLUE), "game", "bigbutton");
        // The lobby bigbutton set turns orange. The menu popup set turns purple, with red and blue
        // above green. A game-screen set is left alone.
        assertEquals(ORANGE, big[0].pixels[0]);
        int p = popup[4].pixels[1];
        assertTrue((p >> 16 & 255) > (p >> 8 & 255) && (p & 255) > (p >> 8 & 255), Integer.toHexString(p));
        assertEquals(BLUE, game[0].pixels[0]);
    }

    @Test
    void nameModes() {
        // Disabled sprites follow their stem's rule: dragbar goes orange, bigbutton goes purple
        // and logo stays as it is.
        assertEquals(ORANGE, HalloweenMenus.sprite(sprite(BLUE), "lobby", "dragbar_disabled").pixels[0]);
        assertEquals(purple(BLUE), HalloweenMenus.sprite(sprite(BLUE), "lobby", "bigbutton_disabled").pixels[0]);
        assertEquals(BLUE, HalloweenMenus.sprite(sprite(BLUE), "lobby", "logo_disabled").pixels[0]);
        // State suffixes resolve through their stem.
        assertEquals(purple(BLUE), HalloweenMenus.sprite(sprite(BLUE), "menu", "popup_active").pixels[0]);
        assertEquals(ORANGE, HalloweenMenus.sprite(sprite(BLUE), "menu", "heading_mouseheld").pixels[0]);
        // Mode 3: bluish pixels only, menu arrows and help buttons on both screens.
        assertArrayEquals(new int[] {ORANGE, GREY}, HalloweenMenus.sprite(sprite(BLUE, GREY), "menu", "arrows").pixels);
        assertArrayEquals(new int[] {ORANGE, GREY}, HalloweenMenus.sprite(sprite(BLUE, GREY), "lobby", "help_dwn").pixels);
        assertArrayEquals(new int[] {BLUE, GREY}, HalloweenMenus.sprite(sprite(BLUE, GREY), "lobby", "arrows").pixels);
    }

    @Test
    void colourKeepsAlphaAndBlack() {
        // Alpha is kept in every mode: 0x80 black stays, 0 stays 0, and an alpha of 0x40 on blue
        // gives 0x40 orange.
        assertEquals(0x80000000, HalloweenMenus.colour(0x80000000, 1));
        assertEquals(0, HalloweenMenus.colour(0, 2));
        assertEquals(0x40ff6d0f, HalloweenMenus.colour(0x403060c0, 1));
        assertEquals(0x7f000000, purple(0x7f3060c0) & 0xff000000);
        // Near-black shading is not brightened in orange mode, but is in purple mode's hue.
        assertEquals(0xff080808, HalloweenMenus.colour(0xff080808, 1));
        assertNotEquals(0xff080808, purple(0xff080808));
        // Mode 3 needs blue more than 5 above red and at least green.
        assertEquals(0xff2c5030, HalloweenMenus.colour(0xff2c5030, 3));
        assertEquals(0xff1e6040, HalloweenMenus.colour(0xff1e6040, 3));
    }

    @Test
    void logoGetsBatsAndWeb() {
        Sprite logo = new Sprite(100, 80, 0, 0, 100, 80, new int[8000]);
        HalloweenMenus.sprite(logo, "lobby", "logo");
        // These stamp pixels are checked on a 100 by 80 logo.
        assertEquals(0x4b394f, logo.pixels[14 * 100 + 43]);
        assertEquals(0x817583, logo.pixels[7 * 100 + 7]);
        // A trimmed logo takes the stamps at its offset.
        Sprite trimmed = new Sprite(50, 50, 30, 10, 100, 80, new int[2500]);
        HalloweenMenus.sprite(trimmed, "lobby", "logo");
        // The trimmed logo starts at (30, 10) in the full frame, so full-frame pixel (43, 14) is
        // trimmed pixel (13, 4).
        assertEquals(0x4b394f, trimmed.pixels[4 * 50 + 13]);
    }

    @Test
    void buttonColourByHolderAndMainActionByState() {
        Sprite held = new Sprite(1, 1);
        LobbyButtons.bigButton = held;
        // On the held big button a bluish colour becomes 0xff901c, and a warm one is kept. Any
        // other sprite keeps its colour. mainActionColour gives orange for states 0 and 1 and
        // keeps the colour for state 2.
        assertEquals(0xff901c, HalloweenMenus.buttonColour(0x3060c0, held));
        assertEquals(0xc06030, HalloweenMenus.buttonColour(0xc06030, held));
        assertEquals(0x3060c0, HalloweenMenus.buttonColour(0x3060c0, new Sprite(1, 1)));
        assertEquals(0xff901c, HalloweenMenus.mainActionColour(0x123456, 0));
        assertEquals(0xff901c, HalloweenMenus.mainActionColour(0x123456, 1));
        assertEquals(0x123456, HalloweenMenus.mainActionColour(0x123456, 2));
    }

    @Test
    void buttonSpriteScalesWarmPixelsByRowMedian() {
        Sprite button = new Sprite(4, 2, 0, 0, 4, 2, new int[] {
            0x80642010, 0xffc83010, 0xffc83010, 0xfffa3010,
            0xff3060c0, 0xff643210, 0xff643210, 0xff321a05 });
        // No held gradient remembered yet, a sprite under 2 rows and a grey colour: untouched.
        int[] before = button.pixels.clone();
        assertArrayEquals(before, HalloweenMenus.buttonSprite(button, 7, 0x3060c0).pixels);
        Sprite flat = sprite(0xffc83010);
        assertEquals(0xffc83010, HalloweenMenus.buttonSprite(flat, 0, 0x3060c0).pixels[0]);
        Sprite[] hover = set(0);
        hover[4] = new Sprite(3, 2, 0, 0, 3, 2, new int[] {0, 0xff204080, 0, 0, 0xff102040, 0});
        // Tinting the lobby bigbutton_mouseover set records its fifth sprite's top-row and
        // bottom-row colours as the held gradient.
        HalloweenMenus.sprites(hover, "lobby", "bigbutton_mouseover");
        int top = hover[4].pixels[1], bottom = hover[4].pixels[4];
        // A grey target colour leaves the sprite untouched even with a gradient recorded.
        assertArrayEquals(before, HalloweenMenus.buttonSprite(button, 1, 0x808080).pixels);
        HalloweenMenus.buttonSprite(button, 1, 0x3060c0);
        // Row 0: median red 200; red 100 halves the target and alpha stays, red 250 is capped.
        assertEquals(0x80000000 | scale(top, 100, 200) & 0xffffff, button.pixels[0]);
        assertEquals(top, button.pixels[1]);
        assertEquals(top, button.pixels[3]);
        // Row 1: the bluish pixel stays, median red 100, red 50 halves the bottom target.
        assertEquals(0xff3060c0, button.pixels[4]);
        assertEquals(bottom, button.pixels[5]);
        // In row 1 the bluish pixel is skipped. The warm reds are 100, 100 and 50, so the median
        // is 100, and red 50 gets half the bottom colour.
        assertEquals(scale(bottom, 50, 100), button.pixels[7]);
    }

    static int scale(int rgb, int num, int den) {
        // Each channel is scaled by num / den with integer division, and the result is opaque.
        return 0xff000000 | (rgb >> 16 & 255) * num / den << 16 | (rgb >> 8 & 255) * num / den << 8 | (rgb & 255) * num / den;
    }

    @Test
    void lobbyTabGetsRecolouredCopies() {
        HalloweenMenus.sprites(set(BLUE), "lobby", "bigbutton");
        Sprite source = new Sprite(2, 1, 1, 1, 4, 3, new int[] {0xffa06020, BLUE});
        Lobby.lobbyWidget = new Widget();
        Lobby.lobbyWidget.sprites = new Sprite[] {source, null};
        Widget tab = new Widget();
        // A tab whose name is not Screens.lobby gets no sprites.
        HalloweenMenus.lobbyTab(new Widget[] {tab}, new String[] {"other"});
        assertNull(tab.sprites);
        HalloweenMenus.lobbyTab(new Widget[] {tab}, new String[] {Screens.lobby});
        Sprite copy = tab.sprites[0];
        // The copy turns the warm pixel orange and keeps the blue one. It has the source's size
        // and offsets, and leaves the source unchanged. A null slot stays null, and the held
        // sprites are the same array.
        assertArrayEquals(new int[] {ORANGE, BLUE}, copy.pixels);
        assertArrayEquals(new int[] {2, 1, 1, 1, 4, 3}, new int[] {copy.width, copy.height, copy.offsetX, copy.offsetY, copy.fullWidth, copy.fullHeight});
        assertEquals(0xffa06020, source.pixels[0]);
        assertNull(tab.sprites[1]);
        assertSame(tab.sprites, tab.heldSprites);
    }

    static byte[] png(int... argb) throws Exception {
        // Builds a one-row ARGB PNG from the given pixels.
        BufferedImage image = new BufferedImage(argb.length, 1, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, argb.length, 1, argb, 0, argb.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static int[] read(byte[] bytes) throws Exception {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
        return image.getRGB(0, 0, image.getWidth(), 1, null, 0, image.getWidth());
    }

    @Test
    void pngRecoloursNamedMenuFiles() throws Exception {
        byte[] bytes = png(BLUE, 0xffc8c8c8, 0x003060c0);
        // File names match regardless of case. Background.PNG turns blue purple and keeps light
        // grey and fully transparent pixels. asphalt_h.png turns blue orange and shifts the grey
        // too. An unlisted name returns the same array.
        assertArrayEquals(new int[] {purple(BLUE), 0xffc8c8c8, 0x003060c0}, read(HalloweenMenus.png(bytes, "Background.PNG")));
        assertArrayEquals(new int[] {ORANGE, 0xff6e6a7a, 0x003060c0}, read(HalloweenMenus.png(bytes, "asphalt_h.png")));
        assertSame(bytes, HalloweenMenus.png(bytes, "other.png"));
        IllegalStateException e = assertThrows(IllegalStateException.class,
            () -> HalloweenMenus.png(new byte[] {1, 2, 3}, "top.png"));
        // Unreadable bytes throw IllegalStateException, with a cause that names the file.
        assertTrue(e.getCause().getMessage().contains("top.png"));
    }

    @Test
    void stylesReportStyleAndLockedPitches() {
        Tabs.panel = new Widget();
        Tabs.panel.normalSprites = new Sprite[] {sprite(BLUE), null};
        Defaults.menuWidget.hoverSprites = new Sprite[0];
        HalloweenMenus.styles();
        // styles turns the panel sprite purple and shares the default hover sprites array by
        // reference.
        assertEquals(purple(BLUE), Tabs.panel.normalSprites[0].pixels[0]);
        assertSame(Defaults.menuWidget.hoverSprites, Palettes.defaultWidget.hoverSprites);
        Report.widget = new Widget();
        ReportDefaults.widget.sprites = new Sprite[0];
        HalloweenMenus.reportStyle();
        // reportStyle gives Report.widget the default report sprites array, and lockedPitches
        // turns the locked pitch sprites purple.
        assertSame(ReportDefaults.widget.sprites, Report.widget.sprites);
        Pitches.lockedSprites = new Sprite[] {sprite(BLUE)};
        HalloweenMenus.lockedPitches();
        assertEquals(purple(BLUE), Pitches.lockedSprites[0].pixels[0]);
    }

    static int count(int colour) {
        return (int) Arrays.stream(PixelBuffer.pixels).filter(p -> p == colour).count();
    }

    static Screens screen(int x, int kind) {
        Screens screen = new Screens() {};
        screen.x = x;
        screen.kind = kind;
        return screen;
    }

    @Test
    void shellDecorByKindInsideTheClip() {
        Arrays.fill(PixelBuffer.pixels, 0);
        HalloweenMenus.shellDecor(screen(100, 14));
        // Web from (110, 53), the spider's thread below it.
        assertEquals(0x766675, PixelBuffer.pixels[53 * 640 + 110]);
        assertEquals(0x766675, PixelBuffer.pixels[80 * 640 + 113]);
        assertEquals(0, count(0x766078));
        Arrays.fill(PixelBuffer.pixels, 0);
        HalloweenMenus.shellDecor(screen(100, 0));
        assertEquals(0x766675, PixelBuffer.pixels[9 * 640 + 110]);
        assertEquals(0, PixelBuffer.pixels[40 * 640 + 113]);
        Arrays.fill(PixelBuffer.pixels, 0);
        HalloweenMenus.shellDecor(screen(100, 24));
        assertTrue(count(0x766078) > 0);
        // The clip cuts the drawing, and a screen wholly outside it draws nothing.
        Arrays.fill(PixelBuffer.pixels, 0);
        PixelBuffer.clipY1 = 60;
        try {
            HalloweenMenus.shellDecor(screen(100, 24));
            // With clipY1 at 60, nothing is drawn from row 60 down.
            for (int i = 60 * 640; i < PixelBuffer.pixels.length; i++) assertEquals(0, PixelBuffer.pixels[i]);
            PixelBuffer.clipY1 = 480;
            PixelBuffer.clipX0 = 200;
            Arrays.fill(PixelBuffer.pixels, 0);
            HalloweenMenus.shellDecor(screen(100, 24));
            // With clipX0 at 200, the screen at x 100 draws nothing at all.
            assertEquals(0, Arrays.stream(PixelBuffer.pixels).max().getAsInt());
        } finally {
            PixelBuffer.clipX0 = 0;
            PixelBuffer.clipY1 = 480;
        }
    }

    @Test
    void decorateDrawsWebsAndPumpkinOnTheCard() {
        Widget card = new Widget();
        card.setup(true, 200, 300, 200, 150);
        Arrays.fill(PixelBuffer.pixels, 0);
        HalloweenMenus.decorate(card);
        // A widget that is not Decor.cardWidget gets no webs.
        assertEquals(0, count(0x766675));
        Decor.cardWidget = card;
        HalloweenMenus.decorate(card);
        assertEquals(0x766675, PixelBuffer.pixels[255 * 640 + 306]);
        assertEquals(0x766675, PixelBuffer.pixels[255 * 640 + 482]);
        // The pumpkin's 32x32 box sits 55 in from the right and 38 up from the bottom.
        assertNotEquals(0, PixelBuffer.pixels[328 * 640 + 461]);
        // With the card's height cut to 99, decorate draws no webs.
        card.height = 99;
        Arrays.fill(PixelBuffer.pixels, 0);
        HalloweenMenus.decorate(card);
        assertEquals(0, count(0x766675));
    }
}
