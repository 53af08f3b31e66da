/*
 * Tests HalloweenIntro, the tour shown before kick-off. phase creates or drops a tour for each
 * match in tours, and advance(match, now, ...) returns true while play is held. key, draw and hold
 * act on the match screen. scene(t) renders the intro t milliseconds in, and cue fires once per
 * tour inside a time window. Setup builds a night-pitch match in state 4 with its own home and
 * away layouts, shows it as the current screen, and gives Network.sender a fresh Connection so the
 * test can read what was sent.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HalloweenIntroTest {
    Match match = new Match();
    Layout home = new Layout(), away = new Layout();

    @BeforeEach
    void halloweenMatch() {
        HalloweenPitch.copy(match.world, HalloweenPitchTest.night());
        match.world.state = 4;
        match.home = home;
        match.away = away;
        Client.match = match;
        Screens.current = match;
        Network.sender = new Connection();
        HalloweenIntro.phase(match);
    }

    @Test
    void nonHostFinishesAtTenSecondsWithoutSending() {
        // Before the first drawn frame the clock has not started, so play is held.
        assertTrue(HalloweenIntro.advance(match, 1_000_000, true));
        // With start at 1 000, the time 11 000 is exactly ten seconds in: advance holds at 10 999
        // and lets go at 11 000.
        HalloweenIntro.tours.get(match).start = 1_000;
        // key returns false while the tour runs and true once it has finished.
        assertFalse(HalloweenIntro.key(new ModelFactory(), 'a', 65, 0));
        assertTrue(HalloweenIntro.advance(match, 10_999, true));
        assertFalse(HalloweenIntro.advance(match, 11_000, true));
        assertTrue(HalloweenIntro.key(new ModelFactory(), 'a', 65, 0));
        assertTrue(Network.sender.sent.isEmpty());
        // A match keeps its finished tour.
        HalloweenIntro.phase(match);
        assertFalse(HalloweenIntro.pending(match));
    }

    @Test
    void hostSendsOnceAndWaitsForTheRelease() {
        match.hosting = true;
        // A host with countdown -1 gets no pending tour; countdown 0 does.
        match.countdown = -1;
        HalloweenIntro.tours.clear();
        HalloweenIntro.phase(match);
        assertFalse(HalloweenIntro.pending(match));
        match.countdown = 0;
        HalloweenIntro.phase(match);
        HalloweenIntro.tours.get(match).start = 0;
        // A change before the send does not release.
        HalloweenPitch.copy(home, away);
        assertTrue(HalloweenIntro.advance(match, 9_999, true));
        assertTrue(Network.sender.sent.isEmpty());
        // The host sends at 10 000 but still holds, and it is still holding at 12 000.
        assertTrue(HalloweenIntro.advance(match, 10_000, true));
        assertTrue(HalloweenIntro.advance(match, 12_000, true));
        HalloweenPitch.copy(away, home);
        // After the send, copying away into home at 13 000 still holds. The next copy, home into
        // away, releases play at the same time.
        assertTrue(HalloweenIntro.advance(match, 13_000, true));
        HalloweenPitch.copy(home, away);
        assertFalse(HalloweenIntro.advance(match, 13_000, true));
        // sent holds just 75 then 118, so the holds at 12 000 and 13 000 did not send again.
        assertEquals(java.util.List.of(75, 118), Network.sender.sent);
        match.world.state = 5;
        // Once the world moves to state 5, phase removes the tour.
        HalloweenIntro.phase(match);
        assertNull(HalloweenIntro.tours.get(match));
    }

    @Test
    void drawShowsTheTitleOnlyWhenTheMatchIsShown() {
        Engine.paused = true;
        assertFalse(HalloweenIntro.draw(match));
        Engine.paused = false;
        Screens.current = new MenuScreen();
        assertFalse(HalloweenIntro.draw(match));
        Screens.current = match;
        assertTrue(HalloweenIntro.draw(match));
        assertTrue(HalloweenIntro.hold(match));
        // The title colour shows up in the top 42 rows of the buffer.
        assertTrue(java.util.Arrays.stream(PixelBuffer.pixels, 0, 640 * 42).anyMatch(pixel -> pixel == 0xEDC58C));
    }

    @Test
    void sceneFadesAtTheCutsAndRestoresTheCamera() {
        HalloweenEffects.prepare();
        Widget.zoom = 123;
        Camera.offsetY = 45;
        // The middle pixel, at row 240 and column 320 of the 640-wide buffer.
        int middle = 240 * 640 + 320;
        HalloweenIntro.scene(0);
        // scene gives a dark colour at 0 and a lighter one at 2 000. At the 3 500 cut it fades to
        // a blue level below 0x20.
        assertEquals(0x050A12, PixelBuffer.pixels[middle]);
        HalloweenIntro.scene(2_000);
        assertEquals(0x162A38, PixelBuffer.pixels[middle]);
        HalloweenIntro.scene(3_500);
        assertTrue((PixelBuffer.pixels[middle] & 255) < 0x20);
        // scene changes zoom and camera only while it draws, and puts back 123 and 45 afterwards.
        assertEquals(123, Widget.zoom);
        assertEquals(45, Camera.offsetY);
        // After 6.5 s the ball, then after 6.8 s the ghost, at the centre spot.
        Assets.kitParts = new Mesh[9];
        // Slot 8 is given a mesh so that scene has a ball to draw.
        Assets.kitParts[8] = new Mesh();
        HalloweenIntro.scene(10_000);
        assertEquals(0xF2F2F2, PixelBuffer.pixels[middle]);
        HalloweenIntro.scene(6_750);
        // At 6 750 the pixel at (320, 360) still has the 2 000 ms colour. At 6 900 something
        // covers it.
        assertEquals(0x162A38, PixelBuffer.pixels[360 * 640 + 320]);
        HalloweenIntro.scene(6_900);
        assertNotEquals(0x162A38, PixelBuffer.pixels[360 * 640 + 320]);
    }

    @Test
    void cueFiresOncePerTourInsideItsWindow() {
        // A match with no tour never cues. For this match, 10 000 is past the window and 6 799 is
        // before it. 6 800 fires, and 7 000 in the same tour does not fire again.
        assertFalse(HalloweenIntro.cue(new Match(), 7_000));
        assertFalse(HalloweenIntro.cue(match, 10_000) || HalloweenIntro.cue(match, 6_799));
        assertTrue(HalloweenIntro.cue(match, 6_800));
        assertFalse(HalloweenIntro.cue(match, 7_000));
    }
}
