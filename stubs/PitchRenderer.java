// Stand-in for the game client's pitch renderer; only what this project's files call.
final class PitchRenderer {
    static void draw(int x, int y, int width, int height) {
    }
}
