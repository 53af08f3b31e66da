import java.util.Arrays;
import java.util.WeakHashMap;

/**
 * Extra kits 25-27. Kits 25 and 27 repaint their kit-coloured vertices from a
 * wall-clock phase; kit 26 is baked once by StaticTieDyeKit.
 */
public final class Kit25Colours {

    // whether the entity currently being drawn uses cloth
    private static boolean fabricDraw;

    /**
     * Sets the flag that textureDepth reads. It holds until the next beginDraw.
     */
    public static void beginDraw(Entity entity) {
        fabricDraw = StaticTieDyeKit.usesCloth(entity);
    }

    public static int textureDepth(int normalDepth, int fabricDepth) {
        return fabricDraw ? fabricDepth : normalDepth;
    }

    public static Entity finishLighting(Entity entity) {
        return StaticTieDyeKit.softenShadows(entity);
    }

    /** Grows the 25-entry kit catalogue by kits 25, 26 and 27. */
    public static void catalogue() {
        // Grows only from exactly 25 entries. A second call sees 28 and throws, so this must run
        // once.
        if (KitCatalogue.kits.length == 25 && KitCatalogue.kitTable.length == 25) {
            KitCatalogue.kits = Arrays.copyOf(KitCatalogue.kits, 28);
            KitCatalogue.kitTable = Arrays.copyOf(KitCatalogue.kitTable, 28);
            // Kits 25-27 get identical constructor arguments and differ only by index.
            for (int i = 25; i <= 27; i++) {
                Kit kit = new Kit(-1, -1, true, -1L,
                        "000000000000000cf08103060c00f30000000000cf003060c081030cf00000000");
                kit.index = i;
                KitCatalogue.kits[i] = kit;
                KitCatalogue.kitTable[i] = kit;
            }
            return;
        }
        throw new IllegalStateException("Unexpected kit catalogue");
    }

    // Painted meshes and how to repaint them; weak keys drop dead meshes.
    private static final WeakHashMap<Mesh, Paint> models = new WeakHashMap<>();

    // Last phase each kit-25/27 icon was built at. Weak keys: one entry per
    // live item.
    private static final WeakHashMap<ItemEntity, Integer> icons = new WeakHashMap<>();

    // Per-model paint record: which colours alternate (1 = first kit colour,
    // 2 = second), the kit, and the phase last painted.
    static final class Paint {
        final byte[] group;
        final int kitId;
        int phase = -1;

        Paint(byte[] group, Mesh model, int kitId) {
            this.group = group;
            this.kitId = kitId;
        }
    }

    // Phase from wall-clock: one step per 100 ms, 64 steps per cycle.
    static int phase() {
        // Example: at 6,450 ms, 64 % 64 gives phase 0. A full cycle lasts 6.4 s.
        return (int) ((System.currentTimeMillis() / 100L) % 64L);
    }

    // The alternate colour runs half a cycle (32 hues) ahead.
    static int colour(int step, boolean alt) {
        // Example: step 40 with alt gives 72, which & 63 wraps to hue 8.
        int hue = step + (alt ? 32 : 0);
        return 0x380 & 1023 | ((hue & 63) << 10) | (alt ? 72 : 48);
    }

    public static Mesh model(boolean female, int kit, int gender, int colour1, boolean[][] colour1Cells,
            int kitGenes, boolean[][] colour2Cells, byte scale, int squash,
            boolean underLobby, int colour2, int kitId) {
        Mesh mesh = ModelFactory.create(female, kit, gender, colour1, colour1Cells, kitGenes, colour2Cells, scale, squash,
                underLobby, colour2);
        if (kitId != 25 && kitId != 26 && kitId != 27) {
            return mesh;
        }
        // build with each kit colour flipped to find the colours that depend on it
        Mesh twin = ModelFactory.create(female, kit, gender, colour1 ^ 1, colour1Cells, kitGenes,
                colour2Cells, scale, squash, underLobby, colour2);
        Mesh twin2 = ModelFactory.create(female, kit, gender, colour1, colour1Cells, kitGenes,
                colour2Cells, scale, squash, underLobby, colour2 ^ 1);
        // A vertex that changes with both kit colours ends up in group 2, because the second test
        // overwrites the first.
        byte[] group = new byte[mesh.colours.length];
        int changed = 0;
        for (int i = 0; i < group.length; i++) {
            if (mesh.colours[i] != twin.colours[i]) {
                group[i] = 1;
            }
            if (mesh.colours[i] != twin2.colours[i]) {
                group[i] = 2;
            }
            changed |= group[i] != 0 ? 1 : 0;
        }
        if (changed == 0) {
            return mesh; // nothing on this mesh depends on the kit colours
        }
        if (kitId == 26) {
            // Static Tie-Dyed: baked once from the model built without the
            // colour 1 and colour 2 cells, no cycling.
            Mesh tint = ModelFactory.create(female, kit, gender, colour1, null, kitGenes, null,
                    scale, squash, underLobby, colour2);
            StaticTieDyeKit.apply(mesh, group, tint.colours);
            return mesh;
        }
        // Painting writes into this copy, leaving the array the mesh was built with unchanged.
        mesh.colours = mesh.colours.clone(); // paint a private copy of the colours
        models.put(mesh, new Paint(group, mesh, kitId));
        // Paints once now, so the first draw already shows the current phase.
        update(mesh);
        return mesh;
    }

    /** Repaint groups 1 and 2 per the wall-clock; true if the colours changed. */
    public static boolean update(Mesh mesh) {
        StaticTieDyeKit.smoothLighting(mesh);
        return updateAt(mesh, phase());
    }

    /** Painter for a given phase. */
    static boolean updateAt(Mesh mesh, int phase) {
        Paint paint = models.get(mesh);
        // Meshes not registered by model(), and repeat calls within one 100 ms step, return false
        // without writing.
        if (paint == null || paint.phase == phase) {
            return false;
        }
        // kit 27 keeps colour 4 on its first group; only the second cycles
        int first = paint.kitId == 27 ? 4 : colour(phase, false);
        int second = colour(phase, true);
        for (int i = 0; i < paint.group.length; i++) {
            if (paint.group[i] == 1) {
                mesh.colours[i] = (short) first;
            } else if (paint.group[i] == 2) {
                mesh.colours[i] = (short) second;
            }
        }
        paint.phase = phase;
        return true;
    }

    /** Re-renders the mesh when its colours have moved on. */
    public static void refresh(RenderContext context, Mesh mesh) {
        if (update(mesh)) {
            context.render(mesh, (byte) -90);
        }
    }

    /** Has this kit-25/27 item's icon changed since we last looked? */
    public static boolean iconChanged(ItemEntity item) {
        // Kit 26 icons are baked and never change.
        if (item.kit.index != 25 && item.kit.index != 27) {
            return false;
        }
        int now = phase();
        // put returns the previous phase, so the first sighting of an item counts as a change.
        Integer before = icons.put(item, now);
        return before == null || before != now;
    }

    /** Drops a cached icon for one refresh when its phase has rotated. */
    public static Entity iconCache(Entity cached, ItemEntity item) {
        return iconChanged(item) ? null : cached;
    }

    public static Mesh icon(int kitId, int colour2, boolean female, int colour1) {
        if (kitId == 26) {
            Mesh base = IconFactory.create(kitId, colour2, female, colour1);
            Mesh twin = IconFactory.create(kitId, colour2 ^ 1, female, colour1 ^ 1);
            byte[] group = new byte[base.colours.length];
            for (int i = 0; i < group.length; i++) {
                if (base.colours[i] != twin.colours[i]) {
                    group[i] = 1; // colour that depends on the kit colours
                }
            }
            StaticTieDyeKit.apply(base, group, null);
            return base; // baked, no cycling
        }
        // For these kits the colour1 and colour2 arguments are replaced by wall-clock colours, so
        // the passed colour1 is ignored.
        if (kitId == 25 || kitId == 27) {
            int step = phase();
            // kit 27 keeps colour 4 (see updateAt)
            colour1 = kitId == 27 ? 4 : colour(step, false);
            colour2 = colour(step, true);
        }
        return IconFactory.create(kitId, colour2, female, colour1);
    }

    /** Shop tooltip: kits 25-27 get the developer note, others keep their label. */
    public static String tooltip(String label, ItemEntity item) {
        return item.kit.index == 25 || item.kit.index == 26 || item.kit.index == 27
                ? "This kit is available to you because you are the developer."
                : label;
    }
}
