// Stand-in for the game client's projection: world y to screen y; only what this project's files call.
final class Projection {
    // Plain linear mapping around the camera offset, centred on the 480-high screen.
    static int screenY(int y, byte check) {
        return 240 + (int) ((y - Camera.offsetY - Shake.amount) * Display.scale / 256);
    }
}
