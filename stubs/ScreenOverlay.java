// Stand-in for the game client's screen overlay: the image drawn below the screen image.
final class ScreenOverlay {
    static Sprite image;
}
