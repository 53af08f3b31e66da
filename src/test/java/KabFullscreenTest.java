/*
 * Checks KabFullscreen's background panel in art mode 2. It loads background.jpg from the
 * directory named by preview.art and, at scale 1, draws only the image's bright side strips left
 * and right of the 640-wide game area, leaving the rest black. It also checks that rescale sets
 * the value currentScale reports.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import javax.swing.JPanel;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KabFullscreenTest {
    @TempDir Path art;

    @Test
    void artTwoDrawsOnlyTheBrightSidesOfBackgroundJpgBesideTheGame() throws Exception {
        // 20x10: two bright columns each side of a dark middle, red on the left, blue on the right
        BufferedImage bg = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 10; y++) {
            for (int x = 0; x < 20; x++) bg.setRGB(x, y, x < 2 ? 0xFF0000 : x >= 18 ? 0x0000FF : 0x101010);
        }
        // Only the name background.jpg matters here; the content written is PNG.
        ImageIO.write(bg, "png", art.resolve("background.jpg").toFile());
        System.setProperty("preview.art", art.toString());
        KabFullscreen.scale = 1;
        KabFullscreen.art = 2;
        JPanel panel = KabFullscreen.background();
        // A width of 1000 leaves 180 on each side of the 640-pixel game area.
        panel.setSize(1000, 480);
        BufferedImage out = new BufferedImage(1000, 480, BufferedImage.TYPE_INT_RGB);
        panel.paint(out.getGraphics());
        // The game area is 180..820; at 48x each side strip is 96 wide against it.
        assertEquals(0xFF0000, out.getRGB(150, 240) & 0xFFFFFF);
        assertEquals(0x0000FF, out.getRGB(850, 240) & 0xFFFFFF);
        // Far left, the middle of the game area and far right must all be black.
        for (int x : new int[] {50, 500, 950}) assertEquals(0, out.getRGB(x, 240) & 0xFFFFFF, "x " + x);

        // Leaving restores the window at the scale read back from the client.
        KabFullscreen.rescale(1.5);
        assertEquals(1.5, KabFullscreen.currentScale());
    }
}
