// Stand-in for the game client's ranking requests; only what this project's files call.
final class Requests {
    /** Makes the ranking node that the answer will fill and keeps it in the cache in place of an older node with the same id. */
    static Ranking fetch(int id, byte dummy, int page, int kind) {
        Ranking ranking = new Ranking();
        ranking.k = id;
        NodeList nodes = new NodeList();
        for (Object node = Cache.nodes.first(0); node != null; node = Cache.nodes.next(0)) {
            if (((Ranking) node).k != id) nodes.add(node, 0);
        }
        nodes.add(ranking, 0);
        Cache.nodes = nodes;
        return ranking;
    }
}
