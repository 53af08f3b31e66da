// Stand-in for the game client's kit requests to the server; only what this project's files call.
final class KitActions {
    static void sendBuy(int kitId, byte dummy) {
    }
}
