// Stand-in for the game client's kit definition: ids and the unlock bit of one catalogue kit; only what this project's files call.
class KitDefinition extends KitOption {
    int id;
    /** Unlock bit of the kit; -1 when the kit has none. */
    int index = -1;

    KitDefinition(int a, int b, boolean hidden, long d, String pattern) {
        this.hidden = hidden;
    }

    // True when the kit's unlock bit is set in the achievement bit words.
    boolean isAchieved(int cls, byte dummy, int[] achievements) {
        return index >= 0 && achievements != null && index >> 5 < achievements.length
                && (achievements[index >> 5] >> (index & 31) & 1) != 0;
    }
}
