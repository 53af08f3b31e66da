// Stand-in for the game client's 640x480 frame buffer: its pixels, size, clip box and fills; only what this project's files call.
final class PixelBuffer {
    static int width = 640;
    static int height = 480;
    static int stride = 640;
    static int[] pixels = new int[640 * 480];
    static int clipX0 = 0;
    static int clipY0 = 0;
    static int clipX1 = 640;
    static int clipY1 = 480;

    // Mixes colour over the pixel at index; alpha runs from 0 (none) to 256 (opaque).
    static void blend(int index, int colour, int alpha) {
        if (alpha >= 256) {
            pixels[index] = colour;
            return;
        }
        int under = pixels[index];
        int rb = ((colour & 0xFF00FF) * alpha + (under & 0xFF00FF) * (256 - alpha)) >> 8 & 0xFF00FF;
        int g = ((colour & 0xFF00) * alpha + (under & 0xFF00) * (256 - alpha)) >> 8 & 0xFF00;
        pixels[index] = rb | g;
    }

    static void fill(int x, int y, int w, int h, int colour, int alpha) {
        fill(x, y, w, h, 0, colour, alpha);
    }

    static void fillRect(int x, int y, int w, int h, int colour) {
        fill(x, y, w, h, 0, colour, 256);
    }

    static void fillRect(int x, int y, int w, int h, int colour, int alpha) {
        fill(x, y, w, h, 0, colour, alpha);
    }

    static void fillRoundRect(int x, int y, int w, int h, int radius, int colour, int alpha) {
        fill(x, y, w, h, radius, colour, alpha);
    }

    static void fillRounded(int x, int y, int w, int h, int radius, int colour, int alpha) {
        fill(x, y, w, h, radius, colour, alpha);
    }

    // Fills a w by h box whose corners are rounded by radius, within the clip box.
    static void fill(int x, int y, int w, int h, int radius, int colour, int alpha) {
        if (alpha <= 0) return;
        radius = Math.max(0, Math.min(radius, Math.min(w, h) / 2));
        for (int row = Math.max(y, clipY0); row < Math.min(y + h, clipY1); row++) {
            int edge = Math.min(row - y, y + h - 1 - row);
            int inset = 0;
            if (edge < radius) {
                double d = radius - edge - 0.5;
                inset = (int) Math.round(radius - Math.sqrt(radius * radius - d * d));
            }
            int end = Math.min(x + w - inset, clipX1);
            for (int column = Math.max(x + inset, clipX0); column < end; column++) {
                blend(column + row * stride, colour, alpha);
            }
        }
    }
}
