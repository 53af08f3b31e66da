// Stand-in for the game client's item table; only what this project's files call.
final class ItemTable {
    static Item[] items;
}
