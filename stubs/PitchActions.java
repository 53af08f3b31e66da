// Stand-in for the game client's pitch requests to the server: an unlock is queued as a type 7 request of the slot and mode; only what this project's files call.
final class PitchActions {
    static void sendUnlock(boolean confirmed, int slot, int mode) {
        Request request = new Request();
        request.type = 7;
        request.args = new int[] {slot, mode};
        Packets.queue.add(request, 0);
    }
}
