// Stand-in for the game client's cache of ranking nodes; only what this project's files call.
final class Cache {
    static NodeList nodes = new NodeList();
}
