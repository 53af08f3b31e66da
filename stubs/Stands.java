// Stand-in for the game client's stands beside the pitch; only what this project's files call.
final class Stands {
    // A plain block along the pitch's length, world x -320 to -200 on the left, 1096 to 1216 on the right.
    static void draw(boolean left, byte check) {
        int x0 = World.screenX(-93, left ? -320 : 1096), x1 = World.screenX(-93, left ? -200 : 1216);
        int y0 = Projection.screenY(0, check), y1 = Projection.screenY(1344, check);
        PixelBuffer.fill(x0, y0, x1 - x0, y1 - y0, 0x2A2E38, 256);
    }
}
