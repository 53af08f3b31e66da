// Stand-in for the game client's viewport: where a panel is drawn.
final class Viewport {
    int x;
}
