// Stand-in for the game client's notices: posts a message to the player.
final class Notices {
    static void post(byte check, String message) {
    }
}
