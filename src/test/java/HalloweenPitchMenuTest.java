/*
 * Drives HalloweenPitchMenu on a main-menu frame that holds one standard pitch panel. The tests
 * check which page the frame shows and what lands in the shared 640-wide pixel buffer. Setting
 * both player theme fields to 3 selects the Halloween pitch; menu then builds either the custom
 * page, with the pitch tile and three placeholder cards, or the standard page. Tab clicks go
 * through update with the mouse placed over a tab, and drawTabs and drawTile are checked by
 * sampling pixels.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HalloweenPitchMenuTest {
    Frame frame;
    Panel standardPanel;

    @BeforeEach
    void mainMenu() {
        // PixelBuffer is static and shared, so it is blanked before each test to keep earlier
        // drawing out of the pixel checks.
        Arrays.fill(PixelBuffer.pixels, 0);
        GameSession.player = new Player();
        // The frame under test is also installed as Menus.main.
        frame = Menus.main = new Frame();
        frame.x = 100;
        standardPanel = new Panel(GameSession.player, 0, 0);
        // The standard panel is the child that the custom page must replace and the standard page
        // must keep.
        frame.add((byte) 152, standardPanel);
    }

    static void select(boolean halloween) {
        // Both theme fields are set together: 3 selects the Halloween pitch, 0 a plain one.
        GameSession.player.themeA = GameSession.player.themeB = halloween ? 3 : 0;
    }

    static int pixel(int x, int y) {
        // Rows are 640 pixels wide; the mask drops the top byte so colours compare as plain RGB.
        return PixelBuffer.pixels[y * 640 + x] & 0xffffff;
    }

    static void press(Frame frame, int tabX, boolean click) {
        // Tabs sit on one row at y 70 from x 125; in these tests tabX 20 hits the standard tab and
        // 180 the custom one.
        Widget.mouseX = 125 + tabX;
        Widget.mouseY = 70;
        HalloweenPitchMenu.update(frame, click);
    }

    @Test
    void menuShowsCustomPageWithTileAndComingSoonCards() {
        select(true);
        HalloweenPitchMenu.menu(frame);
        // The custom page sets the frame height to 340.
        assertEquals(340, frame.height);
        assertFalse(frame.content.children(0).contains(standardPanel));
        Panel tile = (Panel) frame.content.children(0).get(0);
        assertTrue(HalloweenPitch.special(tile));
        assertFalse(HalloweenPitchMenu.drawCustom(new Frame()));
        // drawCustom is false for a frame menu never set up, and true once the custom page is
        // shown.
        assertTrue(HalloweenPitchMenu.drawCustom(frame));
        // The tile lands in the first card slot.
        assertEquals(125, tile.drawX);
        assertEquals(127, tile.drawY + 17);
        // Cards start at x 125, 85 apart and 80 wide. Slots 1 to 3 must show the card fill at
        // their middle (x + 40) and more than 20 caption-coloured pixels in rows 200 to 215.
        for (int card = 1; card < 4; card++) {
            int x = 125 + card * 85;
            assertEquals(0x201B25, pixel(x + 40, 128));
            int soon = 0;
            for (int y = 200; y < 216; y++) for (int i = x; i < x + 80; i++) if (pixel(i, y) == 0x8E8394) soon++;
            assertTrue(soon > 20, "COMING SOON on card " + card);
        }
    }

    @Test
    void tabPressSwitchesPagesOnlyOnChange() {
        select(false);
        HalloweenPitchMenu.menu(frame);
        assertTrue(frame.content.children(0).contains(standardPanel));
        // Hovering without a click does not switch pages.
        press(frame, 180, false);
        assertFalse(HalloweenPitchMenu.drawCustom(frame));
        // Another frame's update is ignored.
        press(new Frame(), 180, true);
        assertFalse(HalloweenPitchMenu.drawCustom(frame));
        press(frame, 180, true);
        assertTrue(HalloweenPitchMenu.drawCustom(frame));
        Panel tile = (Panel) frame.content.children(0).get(0);
        // Clicking the tab of the page already shown leaves it alone, so this hover mark must
        // survive.
        tile.hovered = true;
        press(frame, 180, true);
        assertTrue(tile.hovered, "no switch, no clearing");
        // Every input field of the standard panel is dirtied; switching back must reset pressed
        // and offset to 0 and hovered and locked to false.
        standardPanel.pressed = 1;
        standardPanel.offset = 3;
        standardPanel.hovered = standardPanel.locked = true;
        press(frame, 20, true);
        assertFalse(HalloweenPitchMenu.drawCustom(frame));
        assertTrue(frame.content.children(0).contains(standardPanel));
        assertEquals(0, standardPanel.pressed + standardPanel.offset);
        assertFalse(standardPanel.hovered || standardPanel.locked);
    }

    @Test
    void drawTabsMarksTheShownPage() {
        select(true);
        HalloweenPitchMenu.menu(frame);
        HalloweenPitchMenu.drawTabs(frame);
        // (128,62) lies on the standard tab and (300,62) on the custom one. The shown page's tab
        // gets 0xFF901C and the other 0x5C4967.
        assertEquals(0x5C4967, pixel(128, 62));
        assertEquals(0xFF901C, pixel(300, 62));
        press(frame, 20, true);
        HalloweenPitchMenu.drawTabs(frame);
        assertEquals(0xFF901C, pixel(128, 62));
        assertEquals(0x5C4967, pixel(300, 62));
    }

    @Test
    void drawTileFramesTheSelectedPitch() {
        Panel panel = new Panel(GameSession.player, 0, 0);
        panel.drawX = 50;
        panel.drawY = 100;
        AlphaSprite thumb = new AlphaSprite(1, 1, 0, 0, 1, 1, new int[] {0xff123456});
        select(false);
        // The thumbnail pixel appears at (55,124) either way. Only a selected pitch adds the frame
        // colour at (90,116) and a white caption in rows 190 to 203.
        HalloweenPitchMenu.drawTile(panel, thumb);
        assertEquals(0, pixel(90, 116));
        assertEquals(0x123456, pixel(55, 124));
        select(true);
        HalloweenPitchMenu.drawTile(panel, thumb);
        assertEquals(0xE5E2E7, pixel(90, 116));
        int white = 0;
        for (int y = 190; y < 204; y++) for (int x = 50; x < 130; x++) if (pixel(x, y) == 0xFFFFFF) white++;
        assertTrue(white > 20, "HALLOWEEN caption");
    }
}
