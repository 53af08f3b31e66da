// Stand-in for the game client's kit catalogue: the kit tables and the kits offered in the shop; only what this project's files call.
final class KitCatalogue {
    static KitDefinition[] kits = new KitDefinition[0];
    static Kit[] kitTable = new Kit[0];
    static KitOption[] offered = new KitOption[0];
    static KitCatalogue[] KIT_CATALOGUES;

    /** Per side, row and column: whether that kit cell may be painted. */
    boolean[][][] allowed;
}
