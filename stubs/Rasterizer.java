// Stand-in for the game client's triangle rasterizer: row offsets into PixelBuffer, the hsl colour table, the texture source, flat, shaded and textured fills; only what this project's files call.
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

    // Fills the triangle with the provider's square pixels for texture, unshaded. P, M and N (x in pa to pc,
    // y in ma to mc, z in na to nc) are the camera-space corners of the texture: P its origin, M the end of
    // its first row and N the start of its last, seen with a focal length of 512 from Raster3D's centre.
    static void drawTriangle(int y1, int y2, int y3, int x1, int x2, int x3, int shade1, int shade2, int shade3,
            int pa, int pb, int pc, int ma, int mb, int mc, int na, int nb, int nc, int texture) {
        int[] texels = provider == null ? null : provider.getPixels(1f, (byte) 0, texture);
        if (texels == null) return;
        int size = (int) Math.sqrt(texels.length);
        double ux = pb - pa, uy = mb - ma, uz = nb - na, vx = pc - pa, vy = mc - ma, vz = nc - na;
        walk(y1, y2, y3, x1, x2, x3, (row, column, b1, b2) -> {
            // The ray through the pixel meets the plane P + u (M - P) + v (N - P).
            double rx = column + 0.5 - Raster3D.centreX, ry = row + 0.5 - Raster3D.centreY, rz = 512;
            double u = -det(pa, ma, na, rx, ry, rz, vx, vy, vz) / det(ux, uy, uz, rx, ry, rz, vx, vy, vz);
            double v = -det(pa, ma, na, rx, ry, rz, ux, uy, uz) / det(vx, vy, vz, rx, ry, rz, ux, uy, uz);
            int tx = Math.max(0, Math.min(size - 1, (int) (u * size))), ty = Math.max(0, Math.min(size - 1, (int) (v * size)));
            return texels[ty * size + tx];
        });
    }

    private static double det(double ax, double ay, double az, double bx, double by, double bz, double cx, double cy, double cz) {
        return ax * (by * cz - bz * cy) - ay * (bx * cz - bz * cx) + az * (bx * cy - by * cx);
    }

    // Flat fills use c1; shaded fills interpolate the hsl values and look them up in colourTable.
    private static void fill(int y1, int y2, int y3, int x1, int x2, int x3, int c1, int c2, int c3, boolean flat) {
        walk(y1, y2, y3, x1, x2, x3, (row, column, b1, b2) ->
                flat ? c1 : colourTable[(int) Math.round(b1 * c1 + b2 * c2 + (1 - b1 - b2) * c3) & 65535]);
    }

    interface Shader {
        int colour(int row, int column, double b1, double b2);
    }

    // Sets each pixel whose centre lies in the triangle to the shader's colour for its barycentric weights.
    private static void walk(int y1, int y2, int y3, int x1, int x2, int x3, Shader shader) {
        double denominator = (double) (y2 - y3) * (x1 - x3) + (double) (x3 - x2) * (y1 - y3);
        if (denominator == 0) return;
        int minY = Math.max(0, Math.min(y1, Math.min(y2, y3))), maxY = Math.min(height - 1, Math.max(y1, Math.max(y2, y3)));
        int minX = Math.max(0, Math.min(x1, Math.min(x2, x3))), maxX = Math.min(width - 1, Math.max(x1, Math.max(x2, x3)));
        for (int row = minY; row <= maxY; row++) {
            for (int column = minX; column <= maxX; column++) {
                double b1 = ((y2 - y3) * (column + 0.5 - x3) + (x3 - x2) * (row + 0.5 - y3)) / denominator;
                double b2 = ((y3 - y1) * (column + 0.5 - x3) + (x1 - x3) * (row + 0.5 - y3)) / denominator;
                if (b1 < 0 || b2 < 0 || b1 + b2 > 1) continue;
                PixelBuffer.pixels[rowOffsets[row] + column] = shader.colour(row, column, b1, b2);
            }
        }
    }
}
