/*
 * Streams a looping ambience track and a one-shot goal sound to audio lines from a single daemon
 * worker thread, driven by state published through volatile fields. update snapshots the current
 * session token, the music and effect volumes and a heartbeat time, and the worker reads them
 * every 5 or 25 ms to feed each Player. A Player rewinds whenever its session object changes, so
 * goal hands the effects player a new token to replay the chuckle from the start. If update is not
 * called for more than 1.5 seconds, the session counts as gone and playback stops. loopMillis
 * carries the ambience position back out, or -1 when silent.
 */
import java.awt.GraphicsEnvironment;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

// Plays the Halloween ambience loop and the goal sound on a background thread.
final class HalloweenAudio {
    static final String RESOURCE = "/halloween/fairground-thunder-wail.wav";
    /**
     * 22050 Hz, 16-bit, two channels, signed little-endian: 4 bytes per frame and 88200 bytes per
     * second, the divisor used for loopMillis.
     */
    static final AudioFormat FORMAT = new AudioFormat(22050.0f, 16, 2, true, false);
    /**
     * 1.5 seconds in nanoseconds; a heartbeat older than this counts as no session.
     */
    private static final long TIMEOUT = 1_500_000_000L;
    /**
     * Set once by prepare; goal and update do nothing until it is set.
     */
    private static boolean started;
    private static volatile Object requestedSession;
    private static volatile int requestedVolume;
    private static volatile long heartbeat;
    private static volatile Object requestedGoal;
    private static volatile int requestedSfx;
    static volatile long loopMillis = -1;

    static void goal() {
        if (started && session() != null) {
            // A fresh token per goal restarts the one-shot player.
            requestedGoal = new Object();
        }
    }

    /**
     * While the Halloween pitch is active, drawing the pitch is replaced by a sound submission
     * made only when an audio output exists; otherwise the regular renderer draws the area.
     */
    static void pitchAmbience(int x, int y, int width, int height) {
        if (HalloweenPitch.active()) {
            if (AudioState.output != null) SoundQueue.submit(1, (byte) 60, 32);
        } else {
            PitchRenderer.draw(x, y, width, height);
        }
    }

    /**
     * Returns the match screen as the session token only when a Halloween match is active, its
     * mode equals 4, the keyboard is not blocked and it is the screen shown, with the override
     * screen taking precedence; otherwise it returns null, which silences the ambience.
     */
    static Object session() {
        if (!HalloweenMenuBackdrop.matchActive() || MatchScreen.instance.state.mode != 4 || Keyboard.blocked) return null;
        return (ScreenOverride.screen != null ? ScreenOverride.screen : ScreenManager.screen) == MatchScreen.instance ? MatchScreen.instance : null;
    }

    static int volume() {
        // Returns the first sound level clamped to 0..256, so 300 becomes 256 and -5 becomes 0, or
        // 0 when the levels array is null or empty.
        return SoundLevels.levels == null || SoundLevels.levels.length == 0 ? 0 : Math.max(0, Math.min(256, SoundLevels.levels[0]));
    }

    // Snapshot of the game's audio state, read by the worker thread.
    static void update() {
        if (!started) return;
        long now = System.nanoTime();
        requestedVolume = volume();
        Object session = session();
        // A session change or a gap longer than TIMEOUT since the last update drops any pending
        // goal token, so an old goal does not play in a new session.
        if (session != requestedSession || now - heartbeat > TIMEOUT) requestedGoal = null;
        requestedSession = session;
        requestedSfx = Math.max(0, Math.min(256, SfxVolume.level));
        heartbeat = now;
    }

    static Object liveSession(long now) {
        // From the worker's side the session is null once more than 1.5 s have passed since the
        // last update.
        return now - heartbeat > TIMEOUT ? null : requestedSession;
    }

    // Disabled or headless exits before the worker starts.
    static void prepare() {
        // started is set before the thread is created, so a failed start is not retried.
        if (started || !HalloweenPitch.enabled() || GraphicsEnvironment.isHeadless()) return;
        started = true;
        try {
            // As a daemon thread, the worker does not keep the JVM alive.
            Thread worker = new Thread(new Runnable() { public void run() { work(); } }, "Halloween ambience");
            worker.setDaemon(true); worker.start();
        } catch (RuntimeException exception) { System.err.println("Halloween ambience unavailable: " + exception); }
    }

    static byte[] load() throws Exception { return load(RESOURCE, 64, false); }

    // Reads a 16-bit 22050 Hz sample of exactly the given length; mono is widened to stereo when allowed.
    static byte[] load(String resource, int seconds, boolean allowMono) throws Exception {
        // getResourceAsStream returns null for an absent resource, and that is turned into an
        // IOException here.
        InputStream source = HalloweenAudio.class.getResourceAsStream(resource);
        if (source == null) throw new IOException("Missing " + resource);
        try (InputStream buffered = new BufferedInputStream(source);
             AudioInputStream in = AudioSystem.getAudioInputStream(buffered)) {
            AudioFormat format = in.getFormat();
            // Mono is accepted only when allowed and only as 16-bit signed little-endian at 22050
            // Hz; anything else must match FORMAT with 4-byte frames.
            boolean mono = allowMono && format.getChannels() == 1 && format.getSampleSizeInBits() == 16
                    && format.getSampleRate() == 22050.0f && !format.isBigEndian()
                    && format.getEncoding().equals(AudioFormat.Encoding.PCM_SIGNED);
            if ((!format.matches(FORMAT) || format.getFrameSize() != 4) && !mono) throw new IOException("Unexpected Halloween WAV format: " + format);
            ByteArrayOutputStream out = new ByteArrayOutputStream(); byte[] chunk = new byte[8192]; int count;
            while ((count = in.read(chunk)) != -1) out.write(chunk, 0, count);
            byte[] data = out.toByteArray();
            // The length must be exact: the 64-second ambience is 64*22050*4 = 5,644,800 bytes,
            // and the 7-second mono goal sound is 7*22050*2 = 308,700 bytes before widening.
            if (data.length != seconds * 22050 * (mono ? 2 : 4)) throw new IOException("Unexpected audio length");
            if (mono) {
                byte[] widened = new byte[data.length * 2];
                // Each 2-byte mono sample at offset frame is copied into both halves of the 4-byte
                // stereo frame at frame*2, which doubles the length.
                for (int frame = 0; frame < data.length; frame += 2) {
                    // One mono channel feeds both.
                    widened[frame * 2] = widened[frame * 2 + 2] = data[frame];
                    widened[frame * 2 + 1] = widened[frame * 2 + 3] = data[frame + 1];
                }
                data = widened;
            }
            return data;
        }
    }

    private static void work() {
        Player player = null; Player effects = null;
        try {
            // The ambience is required: a failure to load or open it ends the worker through the
            // outer catch.
            player = new Player(load(), new Device());
            // The goal sound rides a second line and is optional.
            try { effects = new Player(load("/halloween/ghost-chuckle.wav", 7, true), new Device(), false); }
            catch (Exception exception) { System.err.println("Halloween goal sound unavailable: " + exception); }
            while (!Thread.currentThread().isInterrupted()) {
                Object session = liveSession(System.nanoTime());
                // loopMillis converts the byte cursor to milliseconds at 88200 bytes per second,
                // so cursor 441000 gives 5000.
                player.step(session, requestedVolume); loopMillis = session != null && requestedVolume > 0 ? player.cursor * 1000L / 88200L : -1;
                if (effects != null) try {
                    // The goal player sounds only while the ambience session is live; its session
                    // is the goal token, so each new token restarts it from the start.
                    effects.step(session == null ? null : requestedGoal, requestedSfx);
                } catch (Exception exception) {
                    // A failing goal player is closed and dropped for the rest of the worker's
                    // run, while the ambience keeps playing.
                    effects.close(); effects = null;
                    System.err.println("Halloween goal sound unavailable: " + exception);
                }
                // The worker polls faster while a session is live.
                Thread.sleep(session == null ? 25 : 5);
            }
        } catch (InterruptedException exception) { Thread.currentThread().interrupt(); }
        catch (Exception exception) { System.err.println("Halloween ambience unavailable: " + exception); }
        finally {
            // Both lines are released and loopMillis is reset however the loop ended.
            if (player != null) player.close();
            if (effects != null) effects.close();
            loopMillis = -1;
        }
    }

    /**
     * Player reaches audio only through this interface, and Device implements it with a
     * SourceDataLine.
     */
    interface Output { void open() throws Exception; int available(); void start(); int write(byte[] data, int length); void stop(); void close(); }

    static final class Device implements Output {
        private SourceDataLine line;
        /**
         * The line is opened with an 8192-byte buffer, about 93 ms at 88200 bytes per second.
         */
        public void open() throws Exception { line = AudioSystem.getSourceDataLine(FORMAT); line.open(FORMAT, 8192); }
        public int available() { return line.available(); }
        public void start() { line.start(); }
        public int write(byte[] data, int length) { return line.write(data, 0, length); }
        /**
         * flush discards queued audio, so stopping is immediate instead of draining the buffer.
         */
        public void stop() { line.stop(); line.flush(); }
        public void close() { if (line != null) line.close(); }
    }

    static final class Player {
        /**
         * block is a 2048-byte scratch buffer, which holds at most 512 stereo frames per step.
         */
        private final byte[] pcm, block = new byte[2048];
        private final Output output;
        /**
         * current is the session being played, and cursor is a byte offset into pcm kept to a
         * multiple of 4.
         */
        private Object current; private int cursor; private boolean opened, playing;
        private final boolean loop;

        Player(byte[] pcm, Output output) { this(pcm, output, true); }

        Player(byte[] pcm, Output output, boolean loop) {
            // PCM must be non-empty and made of whole 4-byte frames so that the cursor and every
            // write stay frame-aligned.
            if (pcm.length == 0 || pcm.length % 4 != 0) throw new IllegalArgumentException("PCM alignment"); this.pcm = pcm; this.output = output; this.loop = loop;
        }

        void step(Object session, int volume) throws Exception {
            // A new session, including a change to or from null, stops output and rewinds to the
            // start.
            if (session != current) { stop(); cursor = 0; current = session; }
            // A null session or zero volume stops the line but keeps the cursor, so playback
            // resumes where it left off when volume returns in the same session.
            if (session == null || volume <= 0) { stop(); return; }
            // A finished one-shot stays finished until its session changes.
            if (!loop && cursor == pcm.length) return;
            int factor = Math.min(256, volume);
            // The line is opened lazily on the first audible step.
            if (!opened) { output.open(); opened = true; }
            // The write is limited to what the line takes without blocking and rounded down to
            // whole frames; with 1030 bytes available, 1028 are written.
            int bytes = Math.min(block.length, output.available()) & ~3;
            // A one-shot is capped at its remaining bytes so that it stops at the end.
            if (!loop) bytes = Math.min(bytes, pcm.length - cursor);
            if (bytes == 0) return;
            for (int index = 0, source = cursor; index < bytes; index += 2) {
                // Each sample is read as signed 16-bit little-endian and scaled by volume/256, so
                // 1000 at volume 128 gives 500; source wraps to 0 at the end, so a loop continues
                // across the seam.
                int sample = (pcm[source] & 255 | pcm[source + 1] << 8) * factor / 256;
                block[index] = (byte) sample; block[index + 1] = (byte) (sample >> 8);
                source += 2; if (source == pcm.length) source = 0;
            }
            int written = output.write(block, bytes);
            // A negative, oversized or non-frame-multiple write count ends this player with an
            // IOException.
            if (written < 0 || written > bytes || written % 4 != 0) throw new IOException("Unaligned audio write");
            // The cursor advances only by what the line accepted.
            cursor = loop ? (cursor + written) % pcm.length : cursor + written;
            // The line is started only once data is queued, and it is started again after each
            // stop.
            if (!playing && written > 0) { output.start(); playing = true; }
        }

        private void stop() { if (playing) { output.stop(); playing = false; } }
        void close() { output.close(); }
    }
}
