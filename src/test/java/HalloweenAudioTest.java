/*
 * Checks HalloweenAudio. Player feeds 16-bit PCM to an Output with volume scaling, looping,
 * one-shot ending and rewinds on a new session. load checks resource length and format. Session
 * and volume follow the shown match screen and the sound levels, update keeps the session alive
 * and drops stale goals, and the pitch ambience draws or queues sound. Before each test,
 * halloweenMatch shows a fresh match screen in mode 4, which the session checks depend on.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HalloweenAudioTest {
    // An output with room for a few bytes a step that keeps what it takes.
    static final class Line implements HalloweenAudio.Output {
        final ByteArrayOutputStream written = new ByteArrayOutputStream();
        int room, starts, stops, accept = -1;
        Line(int room) { this.room = room; }
        public void open() {}
        public int available() { return room; }
        public void start() { starts++; }
        public int write(byte[] data, int length) {
            // length is reassigned inside the call, so the returned count matches the bytes kept.
            written.write(data, 0, length = accept >= 0 ? accept : length);
            return length;
        }
        public void stop() { stops++; }
        public void close() {}
    }

    /**
     * Little-endian: -1001 is 0xFC17, stored as 0x17 then 0xFC.
     */
    static byte[] pcm(int... samples) {
        byte[] bytes = new byte[samples.length * 2];
        for (int index = 0; index < samples.length; index++) {
            bytes[index * 2] = (byte) samples[index];
            bytes[index * 2 + 1] = (byte) (samples[index] >> 8);
        }
        return bytes;
    }

    @BeforeEach
    void halloweenMatch() {
        HalloweenPitchTest.night();
        Client.match = new Match();
        MatchScreen.instance = new MatchScreen();
        MatchScreen.instance.state = new GameState();
        MatchScreen.instance.state.mode = 4;
        ScreenManager.screen = MatchScreen.instance;
        ScreenOverride.screen = null;
        Keyboard.blocked = false;
    }

    @Test
    void playerScalesByVolumeWrapsTheLoopAndEndsTheOneShot() throws Exception {
        Object session = new Object();
        Line line = new Line(12);
        // Writes come in whole 4-byte frames up to the room, so 12 bytes is three frames a step.
        HalloweenAudio.Player loop = new HalloweenAudio.Player(pcm(1000, -1001, 2000, 32767), line);
        loop.step(session, 0);
        loop.step(session, 128);
        loop.step(session, 300);
        // Volume 0 writes nothing, 128 halves each sample rounding toward zero (-1001 gives -500,
        // 32767 gives 16383), and 300 plays as 256; the loop wraps after the fourth sample.
        assertArrayEquals(pcm(500, -500, 1000, 16383, 500, -500, 2000, 32767, 1000, -1001, 2000, 32767),
                line.written.toByteArray());
        assertEquals(1, line.starts);
        // A null session stops the line.
        loop.step(null, 256);
        assertEquals(1, line.stops);

        Line once = new Line(6);
        // A room of 6 takes one 4-byte frame a step, so the one-shot's four samples end after two
        // steps and the third writes nothing.
        HalloweenAudio.Player shot = new HalloweenAudio.Player(pcm(1, 2, 3, 4), once, false);
        for (int step = 0; step < 3; step++) shot.step(session, 256);
        // A new session rewinds it.
        shot.step(new Object(), 256);
        assertArrayEquals(pcm(1, 2, 3, 4, 1, 2), once.written.toByteArray());

        once.accept = 2;
        // A write that keeps 2 of the bytes offered fails with IOException.
        assertThrows(IOException.class, () -> shot.step(session, 256));
        // Six bytes aren't a whole number of 4-byte frames, so the constructor refuses them.
        assertThrows(IllegalArgumentException.class, () -> new HalloweenAudio.Player(new byte[6], line));
    }

    @Test
    void loadChecksFormatAndLength() throws Exception {
        // Lengths are the count argument times 88200 bytes; the default resource holds 64.
        assertEquals(64 * 88200, HalloweenAudio.load().length);
        String ghost = "/halloween/ghost-chuckle.wav", menus = "/halloween-menus/natural-moonlit-combined.wav";
        assertEquals(7 * 88200, HalloweenAudio.load(ghost, 7, true).length);
        // Each case gives the wrong count or flag for its file, or names a resource that doesn't
        // exist.
        for (Object[] bad : new Object[][] {{ghost, 7, false}, {ghost, 6, true}, {HalloweenAudio.RESOURCE, 63, false},
                {menus, 64, true}, {"/halloween/none.wav", 7, true}})
            assertThrows(IOException.class, () -> HalloweenAudio.load((String) bad[0], (int) bad[1], (boolean) bad[2]));
    }

    @Test
    void sessionAndVolumeFollowTheShownMatchScreen() {
        // The session is the match screen only while no override is shown and the mode is 4.
        assertSame(MatchScreen.instance, HalloweenAudio.session());
        ScreenOverride.screen = new MenuScreen();
        assertNull(HalloweenAudio.session());
        ScreenOverride.screen = null;
        MatchScreen.instance.state.mode = 3;
        assertNull(HalloweenAudio.session());

        // The first level is clamped to 0..256: 300 gives 256 and -5 gives 0.
        SoundLevels.levels = new int[] {300};
        assertEquals(256, HalloweenAudio.volume());
        SoundLevels.levels = new int[] {-5};
        assertEquals(0, HalloweenAudio.volume());
    }

    @Test
    void updateKeepsTheSessionAliveAndDropsAStaleGoal() throws Exception {
        // Both fields are private, so they are read and set by reflection.
        Field started = HalloweenAudio.class.getDeclaredField("started");
        Field goal = HalloweenAudio.class.getDeclaredField("requestedGoal");
        started.setAccessible(true);
        goal.setAccessible(true);
        // Headless, prepare starts no worker, so update and goal do nothing.
        HalloweenAudio.prepare();
        HalloweenAudio.update();
        HalloweenAudio.goal();
        assertNull(HalloweenAudio.liveSession(System.nanoTime()));
        assertNull(goal.get(null));

        // Setting started lets update run without a real worker; the finally block clears it so
        // later tests see it off.
        started.set(null, true);
        try {
            HalloweenAudio.update();
            assertSame(MatchScreen.instance, HalloweenAudio.liveSession(System.nanoTime()));
            // Two seconds after the last update the session counts as stale, so liveSession
            // returns null.
            assertNull(HalloweenAudio.liveSession(System.nanoTime() + 2_000_000_000L));
            HalloweenAudio.goal();
            HalloweenAudio.update();
            // goal stores a request that the next update keeps, while a blocked keyboard makes
            // update drop it.
            assertNotNull(goal.get(null));
            Keyboard.blocked = true;
            HalloweenAudio.update();
            assertNull(goal.get(null));
        } finally {
            started.set(null, false);
        }
    }

    @Test
    void pitchAmbienceQueuesTheNightSoundInsteadOfThePitch() {
        HalloweenAudio.pitchAmbience(0, 0, 10, 10);
        // With no audio output nothing is queued.
        assertTrue(SoundQueue.queued.isEmpty());
        AudioState.output = new SoundSystem();
        HalloweenAudio.pitchAmbience(0, 0, 10, 10);
        // With an output, the night sound is queued as {1, 32} and the pitch is not drawn.
        assertArrayEquals(new int[] {1, 32}, SoundQueue.queued.get(0));
        assertEquals(0, PixelBuffer.pixels[0]);
        Engine.instance.layout = new Layout();
        HalloweenAudio.pitchAmbience(0, 0, 10, 10);
        // Once the engine has a layout, no further sound is queued and the pitch is drawn in
        // 0x2E7D32.
        assertEquals(1, SoundQueue.queued.size());
        assertEquals(0x2E7D32, PixelBuffer.pixels[0]);
    }
}
