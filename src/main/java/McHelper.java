/**
 * Nulls one shared static field per method, so each can be dropped separately.
 */
final class McHelper {
    static void clearHE() {
        DataHolder.activeData = null;
    }

    static void clearBN() {
        MapCache.mapData = null;
    }
}
