/**
 * Turns the main menu into two tabs: Standard shows the existing content group, and Custom holds
 * one themed pitch panel beside three placeholder cards. menu() must run first. update(),
 * drawTabs() and drawCustom() act only when handed that same frame and the theme is enabled. All
 * tab state lives in static fields shared by these methods. Switching tabs swaps
 * Menus.main.content and resets each child widget's press and hover state.
 */
public final class HalloweenPitchMenu {
    private static Frame owner;
    private static PanelGroup standard;
    private static PanelGroup custom;
    private static Widget tabs;
    private static Widget standardTab;
    private static Widget customTab;
    private static Sprite orange;
    private static Sprite purple;
    private static boolean showingCustom;

    static boolean enabled() { return HalloweenPitch.enabled(); }

    static void menu(Frame owner) {
        if (!enabled()) return;
        HalloweenPitchMenu.owner = owner;
        // The original group is kept so show(false) can restore it.
        standard = Menus.main.content;
        custom = new PanelGroup();
        Panel panel = new Panel(GameSession.player, 0, 0);
        panel.kindId = 3;
        panel.variantId = 3;
        panel.x = 0; panel.y = 10; panel.padding = 112;
        Menus.main.content = custom;
        Menus.main.add((byte) 152, panel);
        Menus.main.height = 340;

        tabs = new Widget();
        tabs.setup(true, 340, owner.x + 25, 62, 24);
        standardTab = new Widget(); standardTab.setup(true, 168, 0, 0, 24);
        customTab = new Widget(); customTab.setup(true, 168, 172, 0, 24);
        tabs.add((byte) 152, standardTab);
        tabs.add((byte) 152, customTab);
        // The Custom tab opens first when the player already has the theme selected.
        show(HalloweenPitch.selected());
    }

    /**
     * The parameter shadows the field, hence the class-qualified assignment. Every child returned
     * by children() is cast to Widget, so any other kind of child would throw.
     */
    private static void show(boolean showingCustom) {
        HalloweenPitchMenu.showingCustom = showingCustom;
        Menus.main.content = showingCustom ? custom : standard;
        for (Component component : Menus.main.content.children(606511077)) {
            Widget button = (Widget) component;
            button.offset = 0; button.pressed = 0;
            button.hovered = false; button.locked = false;
        }
    }

    /**
     * Tabs follow the frame's x each update. Pressing the tab already shown changes nothing.
     */
    static void update(Frame frame, boolean clicked) {
        if (!enabled() || owner != frame) return;
        tabs.x = frame.x + 25;
        tabs.refresh(0, clicked);
        if (standardTab.pressed != 0 && showingCustom) show(false);
        else if (customTab.pressed != 0 && !showingCustom) show(true);
    }

    static void drawTabs(Frame frame) {
        if (!enabled() || owner != frame) return;
        // Both tab sprites are built once, on the first draw. Purple is derived from orange:
        // pixels with red > green > blue are recoloured from their red value with alpha kept, so
        // red 255 becomes (92, 73, 103). All other pixels are copied unchanged.
        if (orange == null) {
            orange = Art.build(false, (byte) 204, 0, 168, 0x6CBDE8);
            // Purple tab: the orange tab with its warm tones recoloured.
            purple = new Sprite(orange.fullWidth, orange.fullHeight);
            for (int index = 0; index < orange.pixels.length; index++) {
                int color = orange.pixels[index];
                int red = color >> 16 & 255, green = color >> 8 & 255;
                purple.pixels[index] = red > green && green > (color & 255)
                        ? color & 0xFF000000 | red * 92 / 255 << 16 | red * 73 / 255 << 8 | red * 103 / 255
                        : color;
            }
        }
        // Tabs are 168 wide with a 4-pixel gap (25 to 193, then 197 to 365), inside a 348-wide
        // strip from 18 to 366. The selected tab gets the purple sprite.
        PixelBuffer.fillRoundRect(frame.x + 18, 62, 348, 24, 6, 0x100E13, 256);
        int x = frame.x + 25;
        (showingCustom ? purple : orange).draw(x, 62, 168, 24);
        (showingCustom ? orange : purple).draw(x + 172, 62, 168, 24);
        // Labels are centred at each tab's middle, 84 and 172 + 84 = 256.
        Fonts.body.drawCentred("Standard", x + 84, 79, 0xFFFFFF, -1);
        Fonts.body.drawCentred("Custom", x + 256, 79, 0xFFFFFF, -1);
    }

    /**
     * Returns true only when it drew the Custom view. Each call resets every custom panel's scroll
     * to 0. Placeholder cards use index 1 to 3, at x + 110, 195 and 280, leaving the index-0 slot
     * at x + 25 for the real panel.
     */
    static boolean drawCustom(Frame frame) {
        if (!enabled() || owner != frame || !showingCustom) return false;
        int x = frame.x;
        PixelBuffer.fillRect(x + 10, 53, 365, 371, 0x010101, 96);
        PixelBuffer.fillRoundRect(x + 18, 95, 348, 127, 10, 0x010101, 96);
        Menus.main.refresh(96, false);
        for (Component component : custom.children(606511077)) ((Panel) component).setScroll(0);
        Titles.title.drawString("CUSTOM", x + 25, 115, 0xFFFFFF, -1);
        for (int index = 1; index < 4; index++) {
            int cardX = x + 25 + index * 85;
            card(cardX, 127, false, false);
            Captions.caption.drawCentred("?", cardX + 40, 168, 0x77697E, -1);
            Captions.caption.drawCentred("COMING SOON", cardX + 40, 213, 0x8E8394, -1);
        }
        Fonts.body.drawString("Select the pitch you'd like to play on.",
                x + 25, 246, 0xBEB4C7, -1);
        return true;
    }

    /**
     * Selected adds a 2-pixel light border around the card; highlighted picks the lighter fills.
     */
    private static void card(int x, int y, boolean selected, boolean highlighted) {
        if (selected) PixelBuffer.fillRoundRect(x - 2, y - 2, 84, 74, 7, 0xE5E2E7, 256);
        PixelBuffer.fillRoundRect(x, y, 80, 70, 6, highlighted ? 0x47334F : 0x201B25, 256);
        PixelBuffer.fillRoundRect(x + 3, y + 3, 74, 64, 4, highlighted ? 0x2D2234 : 0x18151C, 256);
    }

    /**
     * The card sits 17 below the panel, the thumbnail 5 in and 7 down from the card, and the
     * caption is centred on the card's 80-pixel width.
     */
    static void drawTile(Panel panel, AlphaSprite thumb) {
        card(panel.drawX, panel.drawY + 17, HalloweenPitch.selected(), true);
        thumb.drawAt(panel.drawX + 5, panel.drawY + 24);
        Captions.caption.drawCentred("HALLOWEEN", panel.drawX + 40, panel.drawY + 103,
                0xFFFFFF, -1);
    }
}
