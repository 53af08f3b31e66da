/**
 * Static accessors for two client arrays.
 */
final class TankCloneOrderingHelper {
    /**
     * Returns the field's array reference, so writes reach TankData.buffer.
     */
    static int[] buffer() {
        return TankData.buffer;
    }

    static int[] table() {
        return TankOrder.table;
    }
}
