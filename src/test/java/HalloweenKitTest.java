/*
 * Tests HalloweenKit on the kit screen. choose takes a kit id; for the pumpkin kits it brings up
 * two style widgets inside a modal. update runs one frame using the mouse held in Widget.mouseX
 * and mouseY and a click flag, and its result is checked frame by frame. A pick sets
 * PlayerData.current and GameSession.player. The hsl and colour hooks lock or pass through colours
 * while a pumpkin kit is worn. The private first, second and modal widgets are read and replaced
 * through reflection.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class HalloweenKitTest {
    final KitInterface kits = new KitInterface();

    // One frame of the kit screen with the mouse at (x, y), clicking when click is set.
    boolean frame(int x, int y, boolean click) {
        Widget.mouseX = x;
        Widget.mouseY = y;
        return HalloweenKit.update(kits, click);
    }

    static Field field(String name) throws ReflectiveOperationException {
        Field field = HalloweenKit.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    void pickingStyleTwoWearsKit29InOrangeAndBlack() {
        KitDefinition pumpkin = new KitDefinition(-1, -1, false, -1, "0");
        // Kit definition 28 stands for the pumpkin kit; the item wraps it for the kitUpdate calls.
        pumpkin.id = 28;
        ItemEntity item = new ItemEntity(PlayerData.current, pumpkin);
        HalloweenKit.choose(28, (byte) -38);
        assertTrue(frame(300, 250, false));
        Arrays.fill(PixelBuffer.pixels, 0);
        HalloweenKit.draw(kits);
        // The style buttons are drawn where they are clicked.
        assertEquals(0x59_33_26, PixelBuffer.pixels[300 * 640 + 300]);
        // A pixel away from the buttons, at (20, 200), does not have the button colour.
        assertNotEquals(0x59_33_26, PixelBuffer.pixels[200 * 640 + 20]);
        assertTrue(frame(300, 250, true));
        // A click at (300, 250) picks style two, which gives kit 29 with colours ORANGE and BLACK.
        assertEquals(29, PlayerData.current.kitId);
        assertEquals(29, GameSession.player.kit);
        assertEquals(HalloweenKit.ORANGE, PlayerData.current.colour1);
        assertEquals(HalloweenKit.BLACK, PlayerData.current.colour2);
        // Kit 29 takes SECONDARY[17] as its primary and SECONDARY[15] as its secondary, whatever
        // value is passed. Kit 5 gets back the -7 it was given.
        assertArrayEquals(new int[] {Palette.SECONDARY[17], Palette.SECONDARY[15], -7},
                new int[] {HalloweenKit.primaryHsl(29, -1), HalloweenKit.secondaryHsl(29, -1), HalloweenKit.primaryHsl(5, -7)});
        // Once the pick has closed the choice, another click frame returns false.
        assertFalse(frame(300, 250, true));

        Kits.select(28, (byte) 0);
        HalloweenKit.kitUpdate(item, -1, false);
        // The first kitUpdate while kit 28 is selected posts the notice, and the second posts
        // none.
        assertEquals("Happy Halloween!", Notices.last);
        Notices.last = null;
        HalloweenKit.kitUpdate(item, -1, false);
        assertNull(Notices.last);
        HalloweenKit.choose(3, (byte) -38);
        assertEquals(3, PlayerData.current.kitId);
    }

    @Test
    void firstStyleWinsAndCancelLeavesTheKit() throws ReflectiveOperationException {
        Kits.select(3, (byte) 0);
        HalloweenKit.choose(29, (byte) -38);
        Widget first = (Widget) field("first").get(null), second = (Widget) field("second").get(null);
        field("modal").set(null, new Widget() {
            @Override void update(int check, boolean clicked) {
                first.clicks = second.clicks = 1;
            }
        });
        frame(0, 0, true);
        assertEquals(28, PlayerData.current.kitId);

        Kits.select(3, (byte) 0);
        HalloweenKit.choose(28, (byte) -38);
        // A click at (320, 300) closes the choice without a pick, so the kit stays 3.
        assertTrue(frame(320, 300, true));
        assertFalse(frame(300, 250, true));
        assertEquals(3, PlayerData.current.kitId);
    }

    @Test
    void coloursAreLockedWhileAPumpkinKitIsWorn() {
        PlayerData.current = new PlayerData(9);
        Kits.select(28, (byte) 0);
        // While kit 28 is worn, both colour setters leave the colours at 0. After kit 27 is
        // selected, the same calls set them to 4 and 5.
        HalloweenKit.colour1(123, 4);
        HalloweenKit.colour2((byte) 74, 5);
        assertEquals(0, PlayerData.current.colour1 + PlayerData.current.colour2);
        Arrays.fill(PixelBuffer.pixels, 0);
        HalloweenKit.draw(kits);
        assertNotEquals(0, PixelBuffer.pixels[85 * 640 + 30]);
        Kits.select(27, (byte) 0);
        HalloweenKit.colour1(123, 4);
        HalloweenKit.colour2((byte) 74, 5);
        assertEquals(4, PlayerData.current.colour1);
        assertEquals(5, PlayerData.current.colour2);
    }
}
