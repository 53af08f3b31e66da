// Stand-in for the game client's scroll sound cooldown; only what this project's files call.
final class ScrollSound {
    static int cooldown;
}
