/*
 * Tests HalloweenMenuMusic. intercept(event, a, b, last) takes over menu music events and updates
 * requested, which holds a session object and a volume. The volume comes from wd.n[0], clamped to
 * 0 to 256. volume, stop and shutdown adjust the same state. Player streams the loaded PCM to an
 * Output, scaling each sample by the volume, wrapping at the end, and restarting when the session
 * changes. The Out stub records every call and lets the test set available() and a short write
 * count.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class HalloweenMenuMusicTest {
    static final int MAX = Integer.MAX_VALUE;

    @Test
    void interceptStartsKeepsAndStopsTheMusic() {
        wd.n = new int[] {300};
        // A request of 300 is clamped to 256 and starts a session.
        assertTrue(HalloweenMenuMusic.intercept(0, 0, 7, MAX));
        HalloweenMenuMusic.State first = HalloweenMenuMusic.requested;
        assertNotNull(first.session);
        assertEquals(256, first.volume);
        wd.n = new int[] {100};
        // A second start keeps the session object and takes the new volume, 100.
        assertTrue(HalloweenMenuMusic.intercept(0, 0, 7, MAX));
        assertSame(first.session, HalloweenMenuMusic.requested.session);
        assertEquals(100, HalloweenMenuMusic.requested.volume);
        // Other events, or another last argument, leave the music alone.
        HalloweenMenuMusic.State kept = HalloweenMenuMusic.requested;
        assertFalse(HalloweenMenuMusic.intercept(1, 0, 7, MAX));
        // Event 1, or a last argument of 60 rather than MAX, returns false and leaves requested as
        // it was.
        assertFalse(HalloweenMenuMusic.intercept(0, 1, 7, 60));
        assertSame(kept, HalloweenMenuMusic.requested);
        // With a second argument of 2, the session is dropped and the volume kept.
        assertFalse(HalloweenMenuMusic.intercept(0, 2, 7, MAX));
        assertNull(HalloweenMenuMusic.requested.session);
        assertEquals(100, HalloweenMenuMusic.requested.volume);
        wd.n = null;
        // With wd.n null the volume is 0, and a new session object is made.
        assertTrue(HalloweenMenuMusic.intercept(0, 0, 7, MAX));
        assertNotSame(first.session, HalloweenMenuMusic.requested.session);
        assertEquals(0, HalloweenMenuMusic.requested.volume);
        // volume(1, 50) is ignored, and volume(0, 500) is clamped to 256.
        HalloweenMenuMusic.volume(1, 50);
        assertEquals(0, HalloweenMenuMusic.requested.volume);
        HalloweenMenuMusic.volume(0, 500);
        assertEquals(256, HalloweenMenuMusic.requested.volume);
        // stop(0, 59) leaves the session, and stop(0, 60) clears it.
        HalloweenMenuMusic.stop(0, 59);
        assertNotNull(HalloweenMenuMusic.requested.session);
        HalloweenMenuMusic.stop(0, 60);
        assertNull(HalloweenMenuMusic.requested.session);
        // shutdown(false) leaves intercept working. shutdown(true) clears the session and makes
        // intercept return false.
        HalloweenMenuMusic.shutdown(false);
        assertTrue(HalloweenMenuMusic.intercept(0, 0, 7, MAX));
        HalloweenMenuMusic.shutdown(true);
        assertNull(HalloweenMenuMusic.requested.session);
        assertFalse(HalloweenMenuMusic.intercept(0, 0, 7, MAX));
    }

    @Test
    void loadChecksTheWav() throws Exception {
        // load checks the WAV and returns exactly PCM_BYTES bytes.
        assertEquals(HalloweenMenuMusic.PCM_BYTES, HalloweenMenuMusic.load().length);
    }

    static final class Out implements HalloweenMenuMusic.Output {
        final List<String> log = new ArrayList<>();
        /**
         * available caps how many bytes step writes. A written value of -1 reports full writes,
         * and any other value is returned as the write count.
         */
        int available = 2048;
        int written = -1;

        public void open() { log.add("open"); }
        public int available() { return available; }
        public void start() { log.add("start"); }
        public int write(byte[] b, int length) {
            log.add(Arrays.toString(Arrays.copyOf(b, length)));
            return written < 0 ? length : written;
        }
        public void stop() { log.add("stop"); }
        public void close() { log.add("close"); }
    }

    @Test
    void playerScalesWrapsAndClosesAfterFailure() throws Exception {
        // A 6-byte buffer is rejected, while the 8-byte one below, two 4-byte frames, is accepted.
        assertThrows(IllegalArgumentException.class, () -> new HalloweenMenuMusic.Player(new byte[6], new Out()));
        Out out = new Out();
        out.available = 14;
        // Frames (0x1000, -0x1000) and (0x0101, 2).
        HalloweenMenuMusic.Player player = new HalloweenMenuMusic.Player(new byte[] {0, 16, 0, -16, 1, 1, 2, 0}, out);
        Object session = new Object();
        // At volume 128 each sample halves: 0x1000 becomes 0x0800 (bytes 0, 8), -0x1000 becomes
        // -0x0800 (0, -8), 0x0101 becomes 0x0080 (-128, 0) and 2 becomes 1 (1, 0). With 14 bytes
        // available, three whole frames fit (12 bytes), wrapping back to the first frame, so the
        // cursor ends at 4.
        player.step(session, 128);
        assertEquals(List.of("open", "[0, 8, 0, -8, -128, 0, 1, 0, 0, 8, 0, -8]", "start"), out.log);
        assertEquals(4, player.cursor);
        out.log.clear();
        out.available = 4;
        // Volume 999 is written as full scale, unchanged. With 4 bytes available one frame fits,
        // and the cursor wraps to 0.
        player.step(session, 999);
        assertEquals(List.of("[1, 1, 2, 0]"), out.log);
        assertEquals(0, player.cursor);
        player.step(session, 256);
        assertEquals(4, player.cursor);
        // Volume 0 stops; a new session starts again from the beginning.
        out.log.clear();
        // Volume 0 stops the output.
        player.step(session, 0);
        assertEquals(List.of("stop"), out.log);
        out.available = 3;
        // A new session resets the cursor to 0 but writes nothing, since 3 bytes are less than a
        // frame.
        player.step(new Object(), 256);
        assertEquals(0, player.cursor);
        assertEquals(List.of("stop"), out.log);
        out.available = 8;
        out.written = 2;
        // A write that reports 2 of 8 bytes throws IOException and closes the output, and the
        // closed player then throws IllegalStateException.
        assertThrows(IOException.class, () -> player.step(session, 256));
        assertEquals("close", out.log.get(out.log.size() - 1));
        assertThrows(IllegalStateException.class, () -> player.step(session, 256));
    }
}
