// Stand-in for the game client's repaint flag.
final class Repaint {
    static boolean pending;
}
