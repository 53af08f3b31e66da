/**
 * Static accessors for the shared item array; reading its length requires the array to be set.
 */
final class FnEHelper {
    static void setEN(Item[] items) { ItemTable.items = items; }
    static Item[] getEN() { return ItemTable.items; }
    static int getENLength() { return ItemTable.items.length; }
}
