// Stand-in for the game client's second kit colour setter; only what this project's files call.
final class Colour2 {
    static void set(byte dummy, int colour) {
    }
}
