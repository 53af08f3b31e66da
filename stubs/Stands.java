// Stand-in for the game client's stands beside the pitch; only what this project's files call.
final class Stands {
    static void draw(boolean left, byte check) {
    }
}
