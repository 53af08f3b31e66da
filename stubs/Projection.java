// Stand-in for the game client's projection: world y to screen y; only what this project's files call.
final class Projection {
    // Plain linear mapping: the camera's world y, moved by the shake, lands on the screen's middle
    // row, scaled by the same zoom as World.screenX.
    static int screenY(int y, byte check) {
        return 240 + (int) Math.round((y - Camera.offsetY - Shake.amount) * World.zoom() / 256);
    }
}
