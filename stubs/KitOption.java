// Stand-in for the game client's shop kit option; every option is a KitDefinition; only what this project's files call.
abstract class KitOption {
    boolean isAvailable(int[] unlocks, int dummy, int flags) {
        return false;
    }
}
