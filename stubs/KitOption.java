// Stand-in for the game client's shop kit option; every option is a KitDefinition; only what this project's files call.
abstract class KitOption {
    /** Kept out of the kit menu (placeholders and developer kits). */
    boolean hidden;

    boolean isAvailable(int[] unlocks, int dummy, int flags) {
        return !hidden;
    }
}
