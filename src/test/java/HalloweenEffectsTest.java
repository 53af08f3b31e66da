/*
 * Tests HalloweenEffects, the overlay drawn on a Halloween pitch. draw decorates the left and
 * right margins. drawAt(now) raises a ghost when a score rises and strikes lightning whose timing
 * follows HalloweenAudio.loopMillis. put places scaled bitmaps, and line draws thick pixel lines.
 * Each test starts from a night pitch, a fresh match in world state 4, the camera at 0, loopMillis
 * at -1 and a cleared 640 by 480 buffer. goalEvents is static and carries over between tests, so
 * it is only checked against a baseline.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HalloweenEffectsTest {
    @BeforeEach
    void halloweenMatch() {
        HalloweenPitchTest.night();
        Client.match = new Match();
        Client.match.world.state = 4;
        Camera.offsetY = 0;
        HalloweenAudio.loopMillis = -1;
        PixelBuffer.pixels = new int[640 * 480];
    }

    // Pixels drawn in the columns x0 to x1.
    static int count(int x0, int x1) {
        int drawn = 0;
        for (int index = 0; index < 640 * 480; index++)
            if (index % 640 >= x0 && index % 640 < x1 && PixelBuffer.pixels[index] != 0) drawn++;
        return drawn;
    }

    @Test
    void drawDecoratesBothSidesOfAHalloweenPitchOnly() {
        HalloweenEffects.draw();
        // The outer bands, columns 0 to 200 and 440 to 640, get art, while the centre strip, 260
        // to 380, stays empty.
        assertTrue(count(0, 200) > 500 && count(440, 640) > 500);
        assertEquals(0, count(260, 380));
        PixelBuffer.pixels = new int[640 * 480];
        Engine.paused = true;
        HalloweenEffects.draw();
        Engine.paused = false;
        // The buffer is not cleared between the paused draw and the draw with a new layout, so a
        // final count of zero shows that neither draw put down anything.
        Engine.instance.layout = new Layout();
        HalloweenEffects.draw();
        assertEquals(0, count(0, 640));
    }

    // Whether the ghost shows in the middle of a frame drawn at now with the camera at the given end.
    static boolean ghostAt(double camera, long now) {
        PixelBuffer.pixels = new int[640 * 480];
        Camera.offsetY = camera;
        HalloweenEffects.drawAt(now);
        return count(300, 340) > 0;
    }

    @Test
    void onlyARisingScoreInTheSameMatchRaisesTheGhostAtItsEnd() {
        Scoreboard board = Client.match.world.scoreboard;
        board.scores = new int[] {2, 1};
        // goalEvents is static, so it is read here as the baseline for this test.
        int goals = HalloweenEffects.goalEvents;
        // The first scores seen are only recorded, so the draws at 0 and at 100 show no ghost.
        assertFalse(ghostAt(1344, 0) || ghostAt(1344, 100));
        board.scores = new int[] {2, 2};
        // The second score climbing from 1 to 2 raises the ghost at the 1344 end, 900 ms after the
        // last draw.
        assertTrue(ghostAt(1344, 1_000));
        // The ghost does not show at the other end (0), and it is gone by 4 100, which is 3 100 ms
        // after it rose.
        assertFalse(ghostAt(0, 1_000) || ghostAt(1344, 4_100));
        // A score that drops and climbs back does not fire again.
        board.scores = new int[] {2, 1};
        HalloweenEffects.drawAt(5_000);
        board.scores = new int[] {2, 2};
        HalloweenEffects.drawAt(5_100);
        // The drop back to 2-1 and the climb to 2-2 again count as no new event, so the total is
        // only one above the baseline.
        assertEquals(goals + 1, HalloweenEffects.goalEvents);
        // A leader of 0 or 1 picks the end over the side that scored.
        board.leader = 0;
        board.scores = new int[] {2, 3};
        // With leader 0, the rise to 2-3 shows the ghost at end 0 and not at 1344.
        assertTrue(ghostAt(0, 6_000));
        assertFalse(ghostAt(1344, 6_000));
        // A new match only snapshots its scores.
        Client.match = new Match();
        Client.match.world.state = 4;
        Client.match.world.scoreboard.scores = new int[] {5, 5};
        HalloweenEffects.drawAt(7_000);
        // goals + 2 counts the climb to 2-2 and the climb to 2-3; the new match's first scores,
        // 5-5, add nothing.
        assertEquals(goals + 2, HalloweenEffects.goalEvents);
    }

    @Test
    void lightningStrikesAtItsTwoTimesAndFollowsTheAudioLoop() {
        // The flash is 0 until 6 100, 22 at 6 100 and 11 at 6 310, and back to 0 by 6 520. It is 0
        // at 40 000 and 46 099, and 22 again at 46 100.
        assertEquals(0, HalloweenEffects.flash(6_099));
        assertEquals(22, HalloweenEffects.flash(6_100));
        assertEquals(11, HalloweenEffects.flash(6_310));
        assertEquals(0, HalloweenEffects.flash(6_520) + HalloweenEffects.flash(40_000) + HalloweenEffects.flash(46_099));
        assertEquals(22, HalloweenEffects.flash(46_100));
        HalloweenEffects.drawAt(0);
        HalloweenEffects.drawAt(6_100);
        // Pixel 320 is in the top row, and a strike at 6 100 lights it.
        assertNotEquals(0, PixelBuffer.pixels[320]);
        PixelBuffer.pixels[320] = 0;
        // Once loopMillis is set to 7 000, the same time of 6 100 leaves that pixel dark.
        HalloweenAudio.loopMillis = 7_000;
        HalloweenEffects.drawAt(6_100);
        assertEquals(0, PixelBuffer.pixels[320]);
    }

    @Test
    void putScalesCentresLiftsAndSkipsOffScreen() {
        Bitmap red = new Bitmap(4, 2, 0, 0, 4, 2, new int[8]);
        java.util.Arrays.fill(red.pixels, 0xFFFF0000);
        // At scale 512 the 4 by 2 bitmap is drawn as 8 by 4, which is 32 pixels. The corner checks
        // place it at columns 316 to 323 and rows 216 to 219. The two calls at 3 000 fall off
        // screen. The scale is set back to 256 before the checks so that later tests see it
        // unchanged.
        Display.scale = 512;
        HalloweenEffects.put(red, 448, 0, 10);
        HalloweenEffects.put(red, 3_000, 0, 0);
        HalloweenEffects.put(red, 448, 3_000, 0);
        Display.scale = 256;
        assertEquals(32, count(0, 640));
        assertEquals(0xFF0000, PixelBuffer.pixels[216 * 640 + 316]);
        assertEquals(0xFF0000, PixelBuffer.pixels[219 * 640 + 323]);
    }

    @Test
    void lineDrawsBothEndsInEveryDirection() {
        // The cases are a shallow line going right, a line going left and up, a steep line, and a
        // line of zero length.
        for (int[] line : new int[][] {{0, 0, 5, 2}, {20, 9, 10, 0}, {30, 0, 31, 8}, {40, 5, 40, 5}}) {
            HalloweenEffects.line(line[0], line[1], line[2], line[3], 0xFFFFFF, 256);
            assertEquals(0xFFFFFF, PixelBuffer.pixels[line[1] * 640 + line[0]]);
            // The pixel one below and one right of the end is set as well, so each point of a line
            // covers more than one pixel.
            assertEquals(0xFFFFFF, PixelBuffer.pixels[(line[3] + 1) * 640 + line[2] + 1]);
        }
        // The zero-length line at (40, 5) leaves exactly four pixels in columns 39 to 42: a 2 by 2
        // block.
        assertEquals(4, count(39, 43));
    }
}
