/*
 * Checks that with the kickabout.halloweenMenus property set to "false" before HalloweenMenus
 * loads, every hook gives back its input unchanged and draws nothing. The property is set in a
 * static block so it is already in place when the class first loads, and it is cleared after all
 * tests.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

// Runs in its own JVM, so HalloweenMenus reads the property set here when it loads.
class HalloweenMenusOffTest {
    static {
        System.setProperty("kickabout.halloweenMenus", "false");
    }

    @AfterAll
    static void restore() {
        System.clearProperty("kickabout.halloweenMenus");
    }

    @Test
    void propertyTurnsEverythingOff() {
        // A bluish lobby button pixel that would otherwise be tinted.
        Sprite[] sprites = {new Sprite(1, 1, 0, 0, 1, 1, new int[] {0xff3060c0})};
        assertEquals(0xff3060c0, HalloweenMenus.sprites(sprites, "lobby", "bigbutton")[0].pixels[0]);
        byte[] bytes = {1, 2, 3};
        assertSame(bytes, HalloweenMenus.png(bytes, "background.png"));
        assertEquals(0x123456, HalloweenMenus.mainActionColour(0x123456, 0));
        LobbyButtons.bigButton = sprites[0];
        assertEquals(0x3060c0, HalloweenMenus.buttonColour(0x3060c0, sprites[0]));
        Decor.cardWidget = new Widget();
        Decor.cardWidget.setup(true, 200, 0, 0, 150);
        HalloweenMenus.decorate(Decor.cardWidget);
        HalloweenMenus.shellDecor(new Screens() {});
        // The buffer's largest value is 0, so neither decorate nor shellDecor drew a pixel.
        assertEquals(0, java.util.Arrays.stream(PixelBuffer.pixels).max().getAsInt());
    }
}
