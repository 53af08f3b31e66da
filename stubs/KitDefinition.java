// Stand-in for the game client's kit definition: ids and the unlock bit of one catalogue kit; only what this project's files call.
class KitDefinition extends KitOption {
    int id;
    /** Unlock bit of the kit; -1 when the kit has none. */
    int index = -1;

    KitDefinition(int a, int b, boolean hidden, long d, String pattern) {
        this.hidden = hidden;
    }

    boolean isAchieved(int cls, byte dummy, int[] achievements) {
        return false;
    }
}
