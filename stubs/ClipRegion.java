// Stand-in for the game client's clip region: sets the drawing clip of the pixel buffer.
final class ClipRegion {
    static void set(int right, int check, int left, int bottom, int top) {
        PixelBuffer.clipX0 = left;
        PixelBuffer.clipY0 = top;
        PixelBuffer.clipX1 = right;
        PixelBuffer.clipY1 = bottom;
    }
}
