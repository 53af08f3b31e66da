// Stand-in for the game client's queue of outgoing requests; only what this project's files call.
final class Packets {
    static NodeList queue = new NodeList();
}
