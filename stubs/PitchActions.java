// Stand-in for the game client's pitch requests to the server; only what this project's files call.
final class PitchActions {
    static void sendUnlock(boolean confirmed, int slot, int dummy) {
    }
}
