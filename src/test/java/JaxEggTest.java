/*
 * Drives JaxEgg through the Overlays key and frame hooks in real time. Typing j, a, x in a row, in
 * any case, shows /branding/jax.jpg over the frame: it fades in, holds with a white border, fades
 * out, and ends after 5 seconds. Each frame samples the screen centre and a border row over a
 * plain grass fill to tell these phases apart.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

class JaxEggTest {
    static final int GRASS = 0x1E5A28;

    // One client frame over a plain background; returns {centre pixel, border pixel}.
    static int[] frame() {
        Arrays.fill(PixelBuffer.pixels, GRASS);
        // tick and then render make one client frame; the refill beforehand keeps old overlay
        // pixels out of the samples.
        Overlays.tick(0, false);
        Overlays.render(0);
        // Centre (320,240) and border (320,118), indexed as row * 640 + column.
        return new int[] {PixelBuffer.pixels[240 * 640 + 320], PixelBuffer.pixels[118 * 640 + 320]};
    }

    static void type(String text) {
        for (char c : text.toCharArray()) {
            Overlays.keyTyped(0, 0, c);
        }
    }

    @Test
    void jaxFadesTheImageInHoldsAndFadesOut() throws Exception {
        BufferedImage image = ImageIO.read(JaxEgg.class.getResource("/branding/jax.jpg"));
        int centre = image.getRGB(image.getWidth() / 2, image.getHeight() / 2) & 0xFFFFFF;
        int[] none = {GRASS, GRASS};
        // It is installed twice, and the checks below still see a single overlay.
        JaxEgg.installOnce();
        JaxEgg.installOnce();
        // Out-of-order letters or letters split by a space show nothing; "jAx" then starts it.
        type("jxa ja x");
        assertArrayEquals(none, frame());
        type("jAx");
        long start = System.nanoTime();
        int[] in = frame();
        assertNotEquals(centre, in[0]);
        Thread.sleep(1000);
        assertArrayEquals(new int[] {centre, 0xFFFFFF}, frame());
        // Typing it again while shown does not start over.
        type("JAX");
        assertArrayEquals(new int[] {centre, 0xFFFFFF}, frame());
        // Sleeps until 4.5 s after the nanoTime taken at the start, inside the fade-out.
        Thread.sleep(4500 - (System.nanoTime() - start) / 1_000_000L);
        int[] out = frame();
        assertNotEquals(centre, out[0]);
        assertNotEquals(GRASS, out[1]);
        // After 5 s the tick alone ends it, so it can start again.
        Thread.sleep(5100 - (System.nanoTime() - start) / 1_000_000L);
        Overlays.tick(0, false);
        type("jax");
        Thread.sleep(500);
        assertArrayEquals(new int[] {centre, 0xFFFFFF}, frame());
    }
}
