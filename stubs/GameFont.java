// Stand-in for the game client's font: draws and measures text in PixelBuffer with a java.awt font; only what this project's files call.
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

final class GameFont {
    final Font font;
    final FontMetrics metrics;
    int height;

    GameFont(Font font) {
        this.font = font;
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        metrics = g.getFontMetrics(font);
        g.dispose();
        height = metrics.getHeight();
    }

    int stringWidth(String text) {
        return text == null ? 0 : metrics.stringWidth(text);
    }

    // Draws text starting at x with its baseline at y; a shadow other than -1 is drawn 1 px down and right first.
    void drawString(String text, int x, int y, int colour, int shadow) {
        int w = stringWidth(text), ascent = metrics.getAscent(), h = ascent + metrics.getDescent();
        if (w <= 0 || h <= 0) return;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setFont(font);
        g.setColor(Color.WHITE);
        g.drawString(text, 0, ascent);
        g.dispose();
        if (shadow != -1) stamp(image, x + 1, y + 1 - ascent, shadow);
        stamp(image, x, y - ascent, colour);
    }

    void draw(String text, int x, int y, int colour, int shadow) {
        drawString(text, x, y, colour, shadow);
    }

    void drawText(String text, int x, int y, int colour, int shadow) {
        drawString(text, x, y, colour, shadow);
    }

    void drawCentred(String text, int x, int y, int colour, int shadow) {
        drawString(text, x - stringWidth(text) / 2, y, colour, shadow);
    }

    // Right-aligned: the text ends at x.
    void drawLabel(String text, int x, int y, int colour, int shadow) {
        drawString(text, x - stringWidth(text), y, colour, shadow);
    }

    // Paints colour wherever the rendered glyphs cover the image, within the clip box.
    private static void stamp(BufferedImage image, int x, int y, int colour) {
        for (int row = Math.max(y, PixelBuffer.clipY0); row < Math.min(y + image.getHeight(), PixelBuffer.clipY1); row++) {
            for (int column = Math.max(x, PixelBuffer.clipX0); column < Math.min(x + image.getWidth(), PixelBuffer.clipX1); column++) {
                int alpha = image.getRGB(column - x, row - y) >>> 24;
                if (alpha != 0) PixelBuffer.blend(column + row * PixelBuffer.stride, colour, alpha + (alpha >> 7));
            }
        }
    }
}
