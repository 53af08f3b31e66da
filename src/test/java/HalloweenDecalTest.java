/*
 * Tests the decal that paints a pumpkin kit's front. HalloweenDecal.model builds a mesh with kit
 * colours, and attach links an entity to its mesh in HalloweenDecal.MODELS. gouraud and flat then
 * draw a face in the decal colour where the art covers it, and in the colour passed in elsewhere.
 * mapping works out per-face uv from KitCatalogue's allowed cells, and copy carries the link to
 * another entity. The tests share the static PixelBuffer.pixels and KitCatalogue state, so the
 * test that swaps style 22's cells puts them back in a finally block.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class HalloweenDecalTest {
    /**
     * ORANGE is the colour-table index the decal is expected to use for kit 28. WHITE is passed
     * both as the kit colour and as the draw colour, so a face that shows only white was left to
     * the first pass.
     */
    static final int ORANGE = 6076, WHITE = 122;

    static Mesh pumpkinKit() {
        // Every one of the 13 by 10 cells is allowed, so any front cell may carry art.
        boolean[][] all = new boolean[13][10];
        for (boolean[] row : all) Arrays.fill(row, true);
        // Kit colour 2 comes in as white; the decal still takes kit 28's own orange.
        return HalloweenDecal.model(false, 0, 0, 4, all, 0, null, (byte) 0, 0, false, WHITE, 28);
    }

    // Full light on every face, so the decal shows the kit's second colour as it is.
    static Entity lit(Mesh mesh) {
        Entity entity = new Entity();
        entity.kb = new int[mesh.faceCount];
        Arrays.fill(entity.kb, 128 << 17);
        // One array serves kb, v and n, so all three corners of every face share the same light.
        entity.v = entity.n = entity.kb;
        HalloweenDecal.attach(entity, mesh);
        return entity;
    }

    // Draws a face large and returns the colours it left, sorted.
    static int[] draw(Entity entity, int face) {
        Arrays.fill(PixelBuffer.pixels, 0);
        HalloweenDecal.gouraud(100, 100, 400, 100, 400, 100, WHITE, WHITE, WHITE, entity, face);
        // Zero marks an untouched pixel, so the result holds each drawn colour once, whatever the
        // face's size.
        return Arrays.stream(PixelBuffer.pixels).filter(pixel -> pixel != 0).distinct().sorted().toArray();
    }

    // The front's cell (row, column) is faces 2 * (10 * row + column) and the one after.
    @Test
    void pumpkinKitFacesShowTheArtOverTheFirstPass() {
        Entity entity = lit(pumpkinKit());
        int white = Rasterizer.colourTable[WHITE], orange = Rasterizer.colourTable[ORANGE];
        // By the cell formula, face 70 is cell (3, 5), which is all art. Face 0 is cell (0, 0),
        // which has none. Face 84 is cell (4, 2), which mixes art and plain and so leaves two
        // colours.
        assertArrayEquals(new int[] {orange}, draw(entity, 2 * 35));
        assertArrayEquals(new int[] {white}, draw(entity, 0));
        assertEquals(2, draw(entity, 2 * 42).length);
        // Flat faces: the decal colour shaded by the face's light, through the colour table.
        Arrays.fill(entity.kb, 64 << 17);
        HalloweenDecal.flat(100, 100, 400, 100, 400, 100, 0xFFFFFF, entity, 2 * 35);
        // The buffer is 640 wide, so this index is the pixel at row 150, column 150, inside the
        // drawn face.
        assertEquals(Rasterizer.colourTable[ORANGE - 30], PixelBuffer.pixels[150 * 640 + 150]);

        Entity copy = new Entity();
        // While entity's mesh carries the decal, copy gives the new entity an entry too.
        // Re-attaching a plain ModelFactory mesh makes the next copy leave copy with none.
        HalloweenDecal.copy(entity, copy);
        assertNotNull(HalloweenDecal.MODELS.get(copy));
        HalloweenDecal.attach(entity, ModelFactory.build(false, 0, 0, 0, null, 0, null, (byte) 0, 0, false, 0));
        HalloweenDecal.copy(entity, copy);
        assertNull(HalloweenDecal.MODELS.get(copy));
    }

    @Test
    void sideDecodesPumpkinFaceTypes() {
        assertEquals(0, HalloweenDecal.side((short) 921));
        assertEquals(1, HalloweenDecal.side((short) (36 << 10 | 6 << 7 | 65)));
        for (int type : new int[] {3 << 10 | 5 << 7 | 25, 39 << 10 | 7 << 7 | 25, 4 << 10 | 7 << 7 | 25, 3 << 10 | 7 << 7 | 19, 3 << 10 | 7 << 7 | 66, 3 << 10 | 7 << 7 | 22})
            assertEquals(-1, HalloweenDecal.side((short) type));
    }

    @Test
    void facesMappedPastTheArtDrawPlain() {
        KitCatalogue style = KitCatalogue.KIT_CATALOGUES[22];
        boolean[][][] allowed = style.allowed;
        // Style 22 gets only front cell (0, 0) allowed, and nothing on the back (index 1).
        style.allowed = new boolean[2][13][10];
        style.allowed[0][0][0] = true;
        try {
            // Bounds come from the front's cell (0, 0) alone; the back has none and gets no uv.
            Mesh mesh = ModelFactory.build(false, 0, 0, 0, null, 0, null, (byte) 0, 0, false, 0);
            double[][] uv = HalloweenDecal.mapping(mesh, mesh.colours);
            // The front has 13 × 10 cells of two faces each, which is 260 faces, so face 260 is
            // the first back face; it gets no uv because the back has no cell.
            assertNull(uv[260]);
            // Face 110 is cell (5, 5), outside the bounds taken from cell (0, 0), so its u runs
            // past 1.
            assertTrue(uv[2 * 55][0] > 1);
            Entity entity = lit(pumpkinKit());
            int[] white = {Rasterizer.colourTable[WHITE]};
            // A face mapped past the art, a back face and an index beyond the mesh (9999) all draw
            // plain white.
            assertArrayEquals(white, draw(entity, 2 * 55));
            assertArrayEquals(white, draw(entity, 261));
            assertArrayEquals(white, draw(entity, 9999));
        } finally {
            style.allowed = allowed;
        }
    }
}
