// Stand-in for the game client's ranking requests; only what this project's files call.
final class Requests {
    /** Makes the ranking node that the answer will fill and keeps it in the cache. */
    static Ranking fetch(int id, byte dummy, int page, int kind) {
        Ranking ranking = new Ranking();
        ranking.k = id;
        Cache.nodes.add(ranking, 0);
        return ranking;
    }
}
