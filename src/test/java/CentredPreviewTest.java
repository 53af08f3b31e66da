/*
 * Checks that loadBackground reads from the directory named by preview.art. It returns null when
 * there is no background, prefers background.png over background.jpg, and falls back to the jpg
 * once the png is gone. The widths 2 and 3 tell which file was read.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CentredPreviewTest {
    @TempDir Path art;

    @Test
    void backgroundPngWinsOverJpgFromPreviewArt() throws Exception {
        System.setProperty("preview.art", art.toString());
        assertNull(CentredPreview.loadBackground());
        ImageIO.write(new BufferedImage(3, 1, BufferedImage.TYPE_INT_RGB), "jpg", art.resolve("background.jpg").toFile());
        ImageIO.write(new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB), "png", art.resolve("background.png").toFile());
        assertEquals(2, CentredPreview.loadBackground().getWidth());
        Files.delete(art.resolve("background.png"));
        assertEquals(3, CentredPreview.loadBackground().getWidth());
    }
}
