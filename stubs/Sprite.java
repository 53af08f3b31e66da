// Stand-in for the game client's sprite: trimmed pixels, their size and offset inside the full size, and drawing onto PixelBuffer; only what this project's files call.
class Sprite {
    int[] pixels;
    int width;
    int height;
    int offsetX;
    int offsetY;
    int fullWidth;
    int fullHeight;

    Sprite(int width, int height) {
        this(width, height, 0, 0, width, height, new int[width * height]);
    }

    Sprite(int width, int height, int offsetX, int offsetY, int fullWidth, int fullHeight, int[] pixels) {
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.fullWidth = fullWidth;
        this.fullHeight = fullHeight;
        this.pixels = pixels;
    }

    void draw(int x, int y) {
        draw(x, y, fullWidth, fullHeight);
    }

    void draw(int x, int y, int w, int h) {
        paint(x, y, w, h, 256);
    }

    // Draws at (x, y) mixed by alpha, from 0 (none) to 256 (opaque).
    void drawBlended(int x, int y, int alpha) {
        paint(x, y, fullWidth, fullHeight, alpha);
    }

    // Turns the full sprite area about its point (centreX, centreY) and puts that point on the screen
    // at (pivotX, pivotY); positions are in sixteenths of a pixel, rotation is 65536 per turn and
    // scale is 4096 for full size.
    void drawRotated(int centreX, int centreY, int pivotX, int pivotY, int rotation, int scale) {
        if (scale <= 0) return;
        double angle = rotation * Math.PI * 2 / 65536, cos = Math.cos(angle), sin = Math.sin(angle), zoom = scale / 4096.0;
        int reach = (int) Math.ceil(Math.hypot(fullWidth * 16 + Math.abs(centreX), fullHeight * 16 + Math.abs(centreY)) * zoom / 16) + 1;
        int px = pivotX >> 4, py = pivotY >> 4;
        for (int row = Math.max(py - reach, PixelBuffer.clipY0); row < Math.min(py + reach, PixelBuffer.clipY1); row++) {
            for (int column = Math.max(px - reach, PixelBuffer.clipX0); column < Math.min(px + reach, PixelBuffer.clipX1); column++) {
                double dx = (column * 16 + 8 - pivotX) / zoom, dy = (row * 16 + 8 - pivotY) / zoom;
                int sx = (int) Math.floor((centreX + dx * cos + dy * sin) / 16) - offsetX;
                int sy = (int) Math.floor((centreY - dx * sin + dy * cos) / 16) - offsetY;
                if (sx >= 0 && sy >= 0 && sx < width && sy < height) plot(column + row * PixelBuffer.stride, pixels[sx + sy * width], 256);
            }
        }
    }

    // Draws the full sprite area scaled to w by h at (x, y), within the clip box.
    void paint(int x, int y, int w, int h, int alpha) {
        if (w <= 0 || h <= 0 || alpha <= 0) return;
        for (int row = Math.max(y, PixelBuffer.clipY0); row < Math.min(y + h, PixelBuffer.clipY1); row++) {
            int sy = (row - y) * fullHeight / h - offsetY;
            if (sy < 0 || sy >= height) continue;
            for (int column = Math.max(x, PixelBuffer.clipX0); column < Math.min(x + w, PixelBuffer.clipX1); column++) {
                int sx = (column - x) * fullWidth / w - offsetX;
                if (sx >= 0 && sx < width) plot(column + row * PixelBuffer.stride, pixels[sx + sy * width], alpha);
            }
        }
    }

    // Pixel 0 is transparent; every other pixel is mixed by alpha.
    void plot(int index, int colour, int alpha) {
        if (colour != 0) PixelBuffer.blend(index, colour, alpha);
    }
}
