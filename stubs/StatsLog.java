// Stand-in for the game client's match stats log: keeps each record in order; only what this project's files call.
import java.util.ArrayList;
import java.util.List;

final class StatsLog {
    static final List<int[]> entries = new ArrayList<>();

    static void record(int won, byte matches, int mving, int participation, int played, int keeper) {
        entries.add(new int[] {won, matches, mving, participation, played, keeper});
    }
}
