// Stand-in for the game client's sky; only what this project's files call.
final class Sky {
    static void draw(byte check) {
    }
}
