/*
 * Checks BonusTable's tournament splash on the 640-wide PixelBuffer, its exception wrapping, and
 * how releaseResources clears its static tables. drawAt clears the screen, resets the clip, sets
 * the tick and draws. It then scans every pixel for the bounding box of what was drawn, so each
 * phase of the splash can be checked by size and position.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class BonusTableTest {
    static Sprite solid(int w, int h, int colour) {
        Sprite sprite = new Sprite(w, h);
        Arrays.fill(sprite.pixels, colour);
        return sprite;
    }

    static int at(int x, int y) {
        // Row-major with a fixed width of 640.
        return PixelBuffer.pixels[x + y * 640];
    }

    // Draws at tick and returns the box {x0, y0, x1, y1} of the drawn pixels, or null.
    static int[] drawAt(int tick) {
        Arrays.fill(PixelBuffer.pixels, 0);
        PanelBase.resetClip(0);
        TournamentTimer.ticks = tick;
        BonusTable.drawFade(0, 0, (byte) 0);
        int[] box = null;
        for (int i = 0; i < PixelBuffer.pixels.length; i++) {
            // Only non-zero pixels count, so anything drawn in black cannot be seen by the scan.
            if (PixelBuffer.pixels[i] != 0) {
                int x = i % 640, y = i / 640;
                box = box == null ? new int[] {x, y, x, y}
                        : new int[] {Math.min(box[0], x), Math.min(box[1], y), Math.max(box[2], x), Math.max(box[3], y)};
            }
        }
        return box;
    }

    @Test
    void tournamentSplashPhases() {
        ScreenBuffer.image = solid(40, 20, 0xFF0000);
        ScreenOverlay.image = solid(10, 10, 0x00FF00);
        // Held: the overlay stacked below the buffer, the 40x30 block centred on the screen.
        assertArrayEquals(new int[] {300, 225, 339, 254}, drawAt(100));
        assertEquals(0xFF0000, at(300, 225));
        assertEquals(0x00FF00, at(300, 245));
        // The overlay is only 10 wide, so the right end of its rows stays empty.
        assertEquals(0, at(339, 245));
        // Spinning in: a quarter turn at three quarters size.
        int[] box = drawAt(30);
        // At three quarters the 40x30 block is 30x22.5; turned a quarter it spans about 23 wide
        // and 30 tall, each within one pixel.
        assertEquals(23, box[2] - box[0] + 1, 1);
        assertEquals(30, box[3] - box[1] + 1, 1);
        box = drawAt(59);
        assertEquals(40, box[2] - box[0] + 1, 1);
        box = drawAt(0);
        assertTrue(box == null || box[2] - box[0] < 3);
        // Fading out: half at 230, gone from 250.
        assertArrayEquals(new int[] {300, 225, 339, 254}, drawAt(230));
        // Half faded, the red 0xFF of the buffer image becomes 0x7F.
        assertEquals(0x7F0000, at(339, 244));
        assertNull(drawAt(250));
        // Negative ticks draw nothing either.
        assertNull(drawAt(-1));
    }

    @Test
    void errorsAreWrapped() {
        // toString's failure comes back as a RuntimeException whose message names the call,
        // rv.toString(), keeping the original as its cause.
        RuntimeException error = assertThrows(RuntimeException.class, () -> new BonusTable().toString());
        assertEquals("rv.toString()", error.getMessage());
        assertInstanceOf(IllegalStateException.class, error.getCause());
        ScreenBuffer.image = null;
        TournamentTimer.ticks = 100;
        // Without a buffer image the draw fails with a NullPointerException, wrapped with the
        // arguments in the message.
        error = assertThrows(RuntimeException.class, () -> BonusTable.drawFade(1, 2, (byte) 3));
        assertEquals("rv.A(1,2,3)", error.getMessage());
        assertInstanceOf(NullPointerException.class, error.getCause());
    }

    @Test
    void releaseKeepsBonusNamesAboveMinus37() {
        assertEquals("TANK CLONE", BonusTable.bonusNames[59]);
        // At -36 the session, stats and message are released while bonusNames survives; -37
        // releases it too.
        BonusTable.releaseResources(-36);
        assertNull(BonusTable.session);
        assertNull(BonusTable.characterStats);
        assertNull(BonusTable.tournamentMessage);
        assertNotNull(BonusTable.bonusNames);
        BonusTable.releaseResources(-37);
        assertNull(BonusTable.bonusNames);
    }
}
