/*
 * Exercises Kit25Colours, which handles kits 25 to 27. Kits 25 and 27 repaint the faces that wear
 * their colours when the 100 ms phase moves on. Kit 26 instead gets cloth textures from
 * StaticTieDyeKit. The catalogue grows from 25 to 28 entries, item icons of cycling kits are
 * dropped from the cache once per phase, and cloth faces get their own texture depth and lighting.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class Kit25ColoursTest {
    /**
     * C1 is passed as colour 1 and C2 as the last colour argument. A kit outside 25 to 27 leaves
     * C1 on its faces, as the kit 3 check shows.
     */
    static final int C1 = 6076, C2 = 43956;

    // Cell (0, 0) wears colour 1, (1, 0) colour 2 and (2, 0) both: faces 0, 20 and 40; face 60 neither.
    static Mesh worn(int kitId) {
        boolean[][] first = new boolean[13][10], second = new boolean[13][10];
        first[0][0] = second[1][0] = first[2][0] = second[2][0] = true;
        return Kit25Colours.model(false, 0, 0, C1, first, 0, second, (byte) 0, 0, false, C2, kitId);
    }

    @Test
    void cyclingKitRepaintsItsGroupsOncePerPhase() {
        Mesh mesh = worn(25);
        short plain = mesh.colours[60];
        // The target is half of the 64-phase cycle away from now, so it always differs from the
        // current phase and the first update has to repaint. For example, phase 40 gives 8.
        int later = (Kit25Colours.phase() + 32) % 64;
        assertTrue(Kit25Colours.updateAt(mesh, later));
        // A second update at the same phase finds nothing new and reports false.
        assertFalse(Kit25Colours.updateAt(mesh, later));
        assertEquals((short) Kit25Colours.colour(later, false), mesh.colours[0]);
        assertEquals((short) Kit25Colours.colour(later, true), mesh.colours[20]);
        assertEquals((short) Kit25Colours.colour(later, true), mesh.colours[40]);
        // Face 60 wears neither colour, so the repaint must leave it alone.
        assertEquals(plain, mesh.colours[60]);
        RenderContext context = new RenderContext();
        // refresh hands the repainted mesh to the render context.
        Kit25Colours.refresh(context, mesh);
        assertSame(mesh, context.mesh);

        Mesh kit27 = worn(27);
        Kit25Colours.updateAt(kit27, later);
        assertEquals(4, kit27.colours[0]);
        assertEquals(C1, worn(3).colours[0]);
        // With null grids no face wears either colour, so there is nothing to repaint.
        assertFalse(Kit25Colours.updateAt(Kit25Colours.model(false, 0, 0, C1, null, 0, null, (byte) 0, 0, false, C2, 25), 1));
        // Kit 26 is baked into cloth textures instead.
        Mesh tieDye = worn(26);
        assertTrue(StaticTieDyeKit.owns(tieDye.faceTextures[0]) && StaticTieDyeKit.owns(tieDye.faceTextures[40]));
        assertEquals(-1, tieDye.faceTextures[60]);
    }

    @Test
    void catalogueGrowsOnlyFrom25() {
        // catalogue needs both tables at exactly 25 entries. It grows them to 28 and gives kit 27
        // index 27. Running it again on the grown tables throws, and so does a kitTable of 24.
        KitCatalogue.kits = new KitDefinition[25];
        KitCatalogue.kitTable = new Kit[25];
        Kit25Colours.catalogue();
        assertEquals(28, KitCatalogue.kitTable.length);
        assertEquals(27, KitCatalogue.kits[27].index);
        assertThrows(IllegalStateException.class, Kit25Colours::catalogue);
        KitCatalogue.kits = new KitDefinition[25];
        KitCatalogue.kitTable = new Kit[24];
        assertThrows(IllegalStateException.class, Kit25Colours::catalogue);
    }

    static ItemEntity item(int index) {
        KitDefinition kit = new KitDefinition(-1, -1, false, -1, "0");
        kit.index = index;
        return new ItemEntity(null, kit);
    }

    // Starts a fresh 100 ms phase, so the calls after it see one phase.
    static void nextPhase() {
        // Spins until the phase number changes, so the checks that follow start at the top of a
        // phase and have the full 100 ms before it moves on.
        for (int phase = Kit25Colours.phase(); phase == Kit25Colours.phase(); ) Thread.onSpinWait();
    }

    @Test
    void cyclingIconsAreDroppedOncePerPhase() {
        ItemEntity cycling = item(27), baked = item(26);
        Entity cached = new Entity();
        nextPhase();
        // In a fresh phase the cycling kit reports a changed icon, yet its cached icon is kept for
        // the rest of that phase. Only after the next phase does the cache return null. The baked
        // kit 26 always keeps its cache.
        assertTrue(Kit25Colours.iconChanged(cycling));
        assertSame(cached, Kit25Colours.iconCache(cached, cycling));
        assertSame(cached, Kit25Colours.iconCache(cached, baked));
        nextPhase();
        assertNull(Kit25Colours.iconCache(cached, cycling));
        // The tooltip text changes for kit 26 but stays the same for kit 24.
        assertEquals("Kit", Kit25Colours.tooltip("Kit", item(24)));
        assertNotEquals("Kit", Kit25Colours.tooltip("Kit", baked));
    }

    @Test
    void clothFacesGetTheirOwnDepthAndSofterShadows() {
        Entity model = new Entity();
        // Face 0 uses a registered cloth texture and face 1 uses the plain texture 7.
        model.x = new short[] {(short) StaticTieDyeKit.register(new double[] {1, 2, 3, 4, 5, 6}), 7};
        model.kb = new int[] {63, 63};
        model.v = new int[] {0, 0};
        model.n = new int[] {-5, 0};
        Kit25Colours.beginDraw(model);
        // While the drawn model has a cloth face, textureDepth returns its second argument, 2;
        // without one it returns 1.
        assertEquals(2, Kit25Colours.textureDepth(1, 2));
        assertSame(model, Kit25Colours.finishLighting(model));
        // Only the cloth face changes: kb goes from 63 to 83 and v from 0 to 40, while n keeps -5.
        // Face 1 keeps 63.
        assertArrayEquals(new int[] {83, 63, 40, -5}, new int[] {model.kb[0], model.kb[1], model.v[0], model.n[0]});
        model.x = new short[] {7};
        Kit25Colours.beginDraw(model);
        assertEquals(1, Kit25Colours.textureDepth(1, 2));
        model.x = null;
        // A model with no texture array comes back as the same object.
        assertSame(model, Kit25Colours.finishLighting(model));
    }
}
