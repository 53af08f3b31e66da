// Stand-in for the game client's sky; only what this project's files call.
final class Sky {
    // A plain night-blue fill over the rows beyond the pitch's far end line (world y 0).
    static void draw(byte check) {
        int horizon = Math.min(480, Projection.screenY(0, check));
        if (horizon > 0) PixelBuffer.fill(0, 0, 640, horizon, 0x0B1A2E, 256);
    }
}
