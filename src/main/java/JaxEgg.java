/*
 * Shows a centred image from a bundled resource for a few seconds after J, A, X are typed in a
 * row. installOnce() registers one instance as an overlay. keyTyped() tracks the last three
 * characters and, on a match, loads the image and records a start time. render() fades the image
 * in over 400 ms, holds it to 4000 ms, and fades it out by 5000 ms; tick() also clears the start
 * time after that point. The image is read once and kept, and a failed load is not retried.
 */
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

final class JaxEgg implements Overlay {
    /**
     * Reset to false if registration throws, so a later call can try again.
     */
    private static boolean installed = false;
    private static final long IN_MS = 400L;
    private static final long HOLD_UNTIL_MS = 4000L;
    private static final long OUT_MS = 1000L;

    static void installOnce() {
        if (installed) return;
        installed = true;
        try {
            Overlays.add(false, new JaxEgg());
        } catch (Throwable t) {
            installed = false;
        }
    }

    /**
     * Sliding window of the last three characters typed, upper-cased; it starts as three '\0'.
     */
    private final char[] buf = new char[3];
    /**
     * -1 means idle; any other value is the System.nanoTime() reading at the trigger.
     */
    private long startNs = -1L;
    private int[] imagePixels;
    private int imageWidth, imageHeight;
    private boolean loadFailed;

    private JaxEgg() { }

    public boolean keyTyped(int code, int modifiers, char c) {
        try {
            // Typing J, A, X in a row starts the image fade.
            buf[0] = buf[1];
            buf[1] = buf[2];
            buf[2] = Character.toUpperCase(c);
            // A repeat of the sequence while the image is showing is ignored, because startNs is
            // already set.
            if (startNs < 0L
                    && buf[0] == 'J' && buf[1] == 'A' && buf[2] == 'X') {
                if (load()) startNs = System.nanoTime();
            }
        } catch (Throwable ignored) { }
        // Returns false on every path, including after an exception.
        return false;
    }

    public void tick(int cursorX, boolean clicked) {
        if (startNs < 0L) return;
        long elapsedMs = (System.nanoTime() - startNs) / 1_000_000L;
        if (elapsedMs > HOLD_UNTIL_MS + OUT_MS) startNs = -1L;
    }

    public boolean blocksInput(byte pad) { return false; }

    public void render(int gapY) {
        if (startNs < 0L) return;
        try {
            long elapsedMs = (System.nanoTime() - startNs) / 1_000_000L;
            int alpha;
            if (elapsedMs < IN_MS) {
                // For example, 200 ms gives 200 × 256 / 400 = 128, half strength.
                alpha = (int) (elapsedMs * 256L / IN_MS);
            } else if (elapsedMs < HOLD_UNTIL_MS) {
                alpha = 256;
            } else {
                long outEnd = HOLD_UNTIL_MS + OUT_MS;
                if (elapsedMs >= outEnd) { startNs = -1L; return; }
                // For example, 4500 ms gives (5000 − 4500) × 256 / 1000 = 128.
                alpha = (int) ((outEnd - elapsedMs) * 256L / OUT_MS);
            }
            draw(alpha);
        } catch (Throwable ignored) { }
    }

    private boolean load() {
        if (imagePixels != null) return true;
        if (loadFailed) return false;
        try {
            URL u = JaxEgg.class.getResource("/branding/jax.jpg");
            if (u == null) { loadFailed = true; return false; }
            BufferedImage img = ImageIO.read(u);
            if (img == null) { loadFailed = true; return false; }
            imageWidth = img.getWidth();
            imageHeight = img.getHeight();
            imagePixels = img.getRGB(0, 0, imageWidth, imageHeight, null, 0, imageWidth);
            return true;
        } catch (Throwable t) {
            loadFailed = true;
            return false;
        }
    }

    /**
     * Alpha runs from 0 to 256; the image is weighted by alpha and the screen by 256 − alpha. A
     * 3-pixel white border surrounds the image. Pixels off screen are skipped, and written pixels
     * have no alpha bits.
     */
    private void draw(int alpha) {
        int[] screen = PixelBuffer.pixels;
        int screenWidth = PixelBuffer.width;
        int screenHeight = PixelBuffer.height;
        if (screen == null || screenWidth <= 0 || screenHeight <= 0 || imagePixels == null) return;

        // Centred image with a white border of pad pixels, blended by alpha.
        int pad = 3;
        // For example, a screen width of 800 and an image width of 200 give x0 = 300; an image
        // wider than the screen gets a negative x0 and is clipped.
        int x0 = (screenWidth - imageWidth) / 2;
        int y0 = (screenHeight - imageHeight) / 2;
        for (int py = -pad; py < imageHeight + pad; py++) {
            int sy = y0 + py;
            if (sy < 0 || sy >= screenHeight) continue;
            int row = sy * screenWidth;
            for (int px = -pad; px < imageWidth + pad; px++) {
                int sx = x0 + px;
                if (sx < 0 || sx >= screenWidth) continue;
                int fg;
                if (px >= 0 && py >= 0 && px < imageWidth && py < imageHeight) {
                    fg = imagePixels[py * imageWidth + px];
                } else {
                    fg = 0xFFFFFF;
                }
                int bg = screen[row + sx];
                int r = (((fg >> 16) & 0xFF) * alpha + ((bg >> 16) & 0xFF) * (256 - alpha)) >> 8;
                int g = (((fg >> 8) & 0xFF) * alpha + ((bg >> 8) & 0xFF) * (256 - alpha)) >> 8;
                int b = ((fg & 0xFF) * alpha + (bg & 0xFF) * (256 - alpha)) >> 8;
                screen[row + sx] = (r << 16) | (g << 8) | b;
            }
        }
    }
}
