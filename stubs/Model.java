// Stand-in for the game client's 3D model; only what this project's files call.
final class Model extends Layout {
    void draw(int pitch, int yaw, int roll, int spin, int x, int y, int z, int id) {
    }
}
