// Stand-in for the game client's notices: posts a message to the player, kept as the last one posted.
final class Notices {
    static String last;

    static void post(byte check, String message) {
        last = message;
    }
}
