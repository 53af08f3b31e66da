// Stand-in for the game client's match: its world, its two sides and whether this client hosts it; only what this project's files call.
final class Match extends Screens {
    static int phase;
    World world = new World();
    boolean hosting;
    int countdown;
    Player home;
    Player away;
}
