// Stand-in for the game client's main class: its loop guard.
final class Kickabout {
    static int loopGuard;
}
