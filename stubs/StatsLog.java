// Stand-in for the game client's match stats log; only what this project's files call.
final class StatsLog {
    static void record(int won, byte matches, int mving, int participation, int played, int keeper) {
    }
}
