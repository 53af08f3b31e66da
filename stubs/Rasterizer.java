// Stand-in for the game client's triangle rasterizer: row offsets into PixelBuffer, the hsl colour table, the texture source, flat and shaded fills; only what this project's files call.
final class Rasterizer {
    static int width = PixelBuffer.width;
    static int height = PixelBuffer.height;
    static int[] rowOffsets = new int[PixelBuffer.height];
    static int shadowMode;
    static TextureProvider provider;
    static int[] colourTable = new int[65536];

    static {
        for (int row = 0; row < height; row++) rowOffsets[row] = row * PixelBuffer.stride;
        // Packed hsl: hue in bits 10 to 15, saturation in bits 7 to 9, lightness in bits 0 to 6.
        for (int hsl = 0; hsl < 65536; hsl++) {
            double h = (hsl >> 10) / 64.0 + 1 / 128.0, s = (hsl >> 7 & 7) / 8.0 + 1 / 16.0, l = (hsl & 127) / 128.0;
            double q = l < 0.5 ? l * (1 + s) : l + s - l * s, p = 2 * l - q;
            colourTable[hsl] = channel(p, q, h + 1 / 3.0) << 16 | channel(p, q, h) << 8 | channel(p, q, h - 1 / 3.0);
        }
    }

    private static int channel(double p, double q, double t) {
        t -= Math.floor(t);
        double v = t < 1 / 6.0 ? p + (q - p) * 6 * t : t < 0.5 ? q : t < 2 / 3.0 ? p + (q - p) * (2 / 3.0 - t) * 6 : p;
        return (int) (v * 255) & 255;
    }

    static void drawFlat(int y1, int y2, int y3, int x1, int x2, int x3, int colour) {
        fill(y1, y2, y3, x1, x2, x3, colour, colour, colour, true);
    }

    static void drawGouraud(int y1, int y2, int y3, int x1, int x2, int x3, int hsl1, int hsl2, int hsl3) {
        fill(y1, y2, y3, x1, x2, x3, hsl1, hsl2, hsl3, false);
    }

    static void drawTriangle(int y1, int y2, int y3, int x1, int x2, int x3, int shade1, int shade2, int shade3,
            int pa, int pb, int pc, int ma, int mb, int mc, int na, int nb, int nc, int texture) {
    }

    // Fills the pixels whose centres lie in the triangle; shaded fills interpolate the hsl values and look them up in colourTable.
    private static void fill(int y1, int y2, int y3, int x1, int x2, int x3, int c1, int c2, int c3, boolean flat) {
        double denominator = (double) (y2 - y3) * (x1 - x3) + (double) (x3 - x2) * (y1 - y3);
        if (denominator == 0) return;
        int minY = Math.max(0, Math.min(y1, Math.min(y2, y3))), maxY = Math.min(height - 1, Math.max(y1, Math.max(y2, y3)));
        int minX = Math.max(0, Math.min(x1, Math.min(x2, x3))), maxX = Math.min(width - 1, Math.max(x1, Math.max(x2, x3)));
        for (int row = minY; row <= maxY; row++) {
            for (int column = minX; column <= maxX; column++) {
                double b1 = ((y2 - y3) * (column + 0.5 - x3) + (x3 - x2) * (row + 0.5 - y3)) / denominator;
                double b2 = ((y3 - y1) * (column + 0.5 - x3) + (x1 - x3) * (row + 0.5 - y3)) / denominator;
                double b3 = 1 - b1 - b2;
                if (b1 < 0 || b2 < 0 || b3 < 0) continue;
                PixelBuffer.pixels[rowOffsets[row] + column] = flat ? c1 : colourTable[(int) (b1 * c1 + b2 * c2 + b3 * c3) & 65535];
            }
        }
    }
}
