// Stand-in for the game client's kit catalogue: the kit tables, the kits offered in the kit menu and the per-style paintable cells; only what this project's files call.
final class KitCatalogue {
    static KitDefinition[] kits = new KitDefinition[0];
    static Kit[] kitTable = new Kit[0];
    static KitOption[] offered = new KitOption[0];
    static KitCatalogue[] KIT_CATALOGUES = new KitCatalogue[32];

    /** Per side, row and column: whether that kit cell may be painted. */
    boolean[][][] allowed = new boolean[2][13][10];

    // Every style lets every cell be painted.
    static {
        for (int style = 0; style < KIT_CATALOGUES.length; style++) {
            KIT_CATALOGUES[style] = new KitCatalogue();
            for (boolean[][] side : KIT_CATALOGUES[style].allowed) for (boolean[] row : side) java.util.Arrays.fill(row, true);
        }
    }
}
