// Stand-in for the game client's kit requests to the server: a buy is queued as a type 4 request; only what this project's files call.
final class KitActions {
    static void sendBuy(int kitId, byte dummy) {
        Request request = new Request();
        request.type = 4;
        request.args = new int[] {kitId};
        Packets.queue.add(request, 0);
    }
}
