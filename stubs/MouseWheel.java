// Stand-in for the game client's mouse wheel: notches turned this tick.
final class MouseWheel {
    static int delta;
}
