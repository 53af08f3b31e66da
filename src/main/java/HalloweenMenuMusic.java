/*
 * Plays a looped PCM clip as menu background music on a daemon worker thread, steered through one
 * volatile State that the synchronized entry points replace. intercept, stop, volume and shutdown
 * publish new immutable States, and the worker reads the latest one every 5 or 20 ms and passes
 * its session and volume to Player.step. A new session object restarts the loop from its first
 * byte, while a null session or zero volume pauses output. A load or output failure sets failed,
 * after which intercept returns false.
 */
import java.awt.GraphicsEnvironment;
import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/// Halloween menu background music.
final class HalloweenMenuMusic {

  static final String RESOURCE = "/halloween-menus/natural-moonlit-combined.wav";

  static final AudioFormat FORMAT = new AudioFormat(44100, 16, 2, true, false);
  /**
   * 8624000 frames of 4 bytes each (16-bit stereo) gives 34496000 bytes.
   */
  static final int PCM_BYTES = 8624000 * 4;
  /**
   * Read once at class load; any property value other than "true" (case ignored) turns every entry
   * point into a no-op.
   */
  private static final boolean ENABLED =
      Boolean.parseBoolean(System.getProperty("kickabout.halloweenMenus", "true"));

  /**
   * Replaced whole rather than mutated, so the worker gets a matching session and volume from one
   * volatile read.
   */
  static volatile State requested = new State(null, 0);
  private static volatile boolean shutdown;
  private static volatile boolean failed;
  private static Thread worker;

  // Publishes the latest requested menu music state for the worker thread.
  static synchronized boolean intercept(int event, int op, int menu, int ev) {
    // Only event 0 with ev equal to Integer.MAX_VALUE is handled; a nonzero op then clears the
    // session but keeps the volume.
    if (!ENABLED || event != 0 || ev != Integer.MAX_VALUE) return false;
    if (op != 0) {
      requested = new State(null, requested.volume);
      return false;
    }
    if (failed || shutdown || !prepare()) return false;
    int v = wd.n != null && wd.n.length != 0 ? wd.n[0] : 0;
    // Reusing the active session keeps repeated intercepts from restarting the loop; a fresh
    // Object is made only when none is active, which makes Player reset its cursor to 0.
    Object owner = requested.session == null ? new Object() : requested.session;
    requested = new State(owner, clamp(v));
    return true;
  }

  static synchronized void stop(int event, int ev) {
    if (ENABLED && event == 0 && ev == 60) requested = new State(null, requested.volume);
  }

  static synchronized void volume(int event, int value) {
    if (ENABLED && event == 0) requested = new State(requested.session, clamp(value));
  }

  static synchronized void shutdown(boolean done) {
    if (!ENABLED || !done) return;
    shutdown = true;
    requested = new State(null, 0);
    if (worker != null) worker.interrupt();
  }

  private static int clamp(int v) {
    // 256 is unity gain in Player's sample scaling, so the range 0 to 256 never amplifies.
    return Math.max(0, Math.min(256, v));
  }

  private static boolean prepare() {
    // Headless runs report success without a worker, so state is still published but nothing
    // plays.
    if (GraphicsEnvironment.isHeadless()) return true;
    if (worker != null) return true;
    try {
      worker = new Thread(new Runnable() {
        public void run() {
          HalloweenMenuMusic.work();
        }
      }, "Halloween menu music");
      worker.setDaemon(true);
      worker.start();
      return true;
    } catch (RuntimeException e) {
      failed = true;
      System.err.println("Halloween menu music unavailable: " + e);
      return false;
    }
  }

  // Loads the packaged menu music and checks its format and length before returning the raw PCM.
  static byte[] load() throws Exception {
    InputStream in = HalloweenMenuMusic.class.getResourceAsStream(RESOURCE);
    if (in == null) throw new IOException("Missing approved Halloween menu music");
    try (in;
         AudioInputStream stream = AudioSystem.getAudioInputStream(new BufferedInputStream(in))) {
      if (!stream.getFormat().matches(FORMAT) || stream.getFormat().getFrameSize() != 4
          || stream.getFrameLength() != 8624000L) {
        throw new IOException("Unexpected Halloween menu music format/length");
      }
      byte[] pcm = new byte[PCM_BYTES];
      int at = 0;
      // read may return fewer bytes than asked, so it loops until the buffer is full.
      while (at < pcm.length) {
        int r = stream.read(pcm, at, pcm.length - at);
        if (r < 0) throw new EOFException("Truncated menu music");
        at += r;
      }
      // Any byte left after the expected length rejects the resource.
      if (stream.read(new byte[4]) != -1) throw new IOException("Oversize menu music");
      return pcm;
    }
  }

  // Runs on the daemon worker thread, feeding the audio line with the latest requested state.
  private static void work() {
    Player player = null;
    try {
      player = new Player(load(), new Device());
      while (!shutdown && !Thread.currentThread().isInterrupted()) {
        State state = requested;
        player.step(state.session, state.volume);
        // The line buffer holds 8192 bytes, about 46 ms at 176400 bytes per second, so the 5 ms
        // poll keeps it fed while playing.
        Thread.sleep(state.session == null ? 20 : 5);
      }
    } catch (InterruptedException e) {
      // Restores the flag cleared by the exception; shutdown stops the worker this way.
      Thread.currentThread().interrupt();
    } catch (Exception e) {
      failed = true;
      // Clearing the request after a failure leaves no session active.
      requested = new State(null, 0);
      System.err.println("Halloween menu music unavailable: " + e);
    } finally {
      if (player != null) player.close();
    }
  }

  static final class Device implements Output {
    private SourceDataLine line;

    @Override
    public void open() throws Exception {
      line = AudioSystem.getSourceDataLine(FORMAT);
      line.open(FORMAT, 8192);
    }

    @Override
    public int available() {
      return line.available();
    }

    @Override
    public void start() {
      line.start();
    }

    @Override
    public int write(byte[] b, int length) {
      return line.write(b, 0, length);
    }

    @Override
    public void stop() {
      line.stop();
      // Flushing drops buffered audio so a pause or session change is heard at once.
      line.flush();
    }

    @Override
    public void close() {
      if (line != null) line.close();
    }
  }

  static final class State {
    final Object session;
    final int volume;

    State(Object session, int volume) {
      this.session = session;
      this.volume = volume;
    }
  }

  /// Loops the PCM data into the output at the requested volume.
  static final class Player {
    private final byte[] pcm;
    private final byte[] scaled = new byte[2048];
    private final Output out;
    private Object current;
    int cursor;
    private boolean open;
    private boolean playing;
    private boolean closed;

    Player(byte[] pcm, Output out) {
      if (pcm.length == 0 || pcm.length % 4 != 0) throw new IllegalArgumentException("PCM alignment");
      this.pcm = pcm;
      this.out = out;
    }

    void step(Object session, int volume) throws Exception {
      if (closed) throw new IllegalStateException("Player closed");
      try {
        // Sessions are compared by identity, not equals.
        if (session != current) {
          stop();
          cursor = 0;
          current = session;
        }
        if (session == null || volume <= 0) {
          stop();
          return;
        }
        int factor = clamp(volume);
        if (!open) {
          out.open();
          open = true;
        }
        // Rounds down to whole 4-byte frames, for example 1027 available bytes become 1024.
        int bytes = Math.min(scaled.length, out.available()) & ~3;
        if (bytes == 0) return;
        // The cursor stays a multiple of 4 within a length that is also one, so at + 1 never runs
        // past the array.
        for (int at = cursor, i = 0; i < bytes; at += 2, i += 2) {
          if (at == pcm.length) at = 0;
          // Reads a little-endian signed sample and scales it by factor/256; 256 keeps it
          // unchanged, 128 halves it.
          int sample = (((short) ((pcm[at] & 0xff) | (pcm[at + 1] << 8))) * factor) / 256;
          scaled[i] = (byte) sample;
          scaled[i + 1] = (byte) (sample >> 8);
        }
        int written = out.write(scaled, bytes);
        if (written < 0 || written > bytes || written % 4 != 0) throw new IOException("Unaligned audio write");
        // Only written bytes advance the cursor; unwritten scaled bytes are recomputed next step.
        // With cursor 34495000 and 2048 written it wraps to 1048.
        cursor = (cursor + written) % pcm.length;
        // The line starts only once data is queued.
        if (!playing && written > 0) { out.start(); playing = true; }
      } catch (Exception e) {
        // Any failure closes the player, so work sees the exception and marks the music failed.
        close();
        throw e;
      }
    }

    private void stop() {
      if (playing) { out.stop(); playing = false; }
    }

    void close() {
      if (closed) return;
      closed = true;
      // The finally block closes the output even if stopping it throws.
      try { stop(); } finally { out.close(); }
    }
  }

  /**
   * Player uses only these operations; Device maps them onto a SourceDataLine.
   */
  interface Output {
    void open() throws Exception;
    int available();
    void start();
    int write(byte[] b, int length);
    void stop();
    void close();
  }
}
