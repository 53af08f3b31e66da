// Stand-in for the game client's tournament timer entry (a preview kit of the kit menu) and the shared timer tick count; only what this project's files call.
final class TournamentTimer {
    static int ticks;

    int type;
    String name = "";
    boolean locked = true;

    boolean isLocked(int dummy) {
        return locked;
    }

    boolean hasVariant(byte dummy, boolean highDetail) {
        return false;
    }

    String getName(int dummy) {
        return name;
    }
}
