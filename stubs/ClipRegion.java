// Stand-in for the game client's clip region: sets the drawing clip of the pixel buffer.
final class ClipRegion {
    static void set(int right, int check, int left, int bottom, int top) {
        Shapes.fill(right, check, left, bottom, top);
    }
}
