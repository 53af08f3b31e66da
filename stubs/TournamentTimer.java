// Stand-in for the game client's tournament timer entry and the shared timer tick count; only what this project's files call.
final class TournamentTimer {
    static int ticks;

    int type;

    boolean isLocked(int dummy) {
        return true;
    }

    boolean hasVariant(byte dummy, boolean highDetail) {
        return false;
    }

    String getName(int dummy) {
        return "";
    }
}
