// Stand-in for the game client's ball model for a venue; only what this project's files call.
final class Ball {
    Ball(int venue) {
    }

    // A plain white ball centred on the screen point (x, y), size * zoom / 16384 pixels across.
    void draw(int angle, int x, int y, int zoom, int size) {
        int across = Math.max(1, size * zoom / 16384);
        PixelBuffer.fillRoundRect(x - across / 2, y - across / 2, across, across, across / 2, 0xF2F2F2, 256);
    }
}
