/*
 * Checks StaticTieDyeKit. It gives a mesh's cloth faces registered tie-dye textures and installs
 * itself as Rasterizer.provider once, passing texture ids it does not own to the provider that was
 * there before. Also covered are which type shorts count as native cloth rows, the tile pixel
 * drawn for a cloth triangle, and how Kit25Colours.update drops lighting for blended cloth faces.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class StaticTieDyeKitTest {
    // The provider before the kit: answers every texture with the texture's id.
    static final class Stock implements TextureProvider {
        public boolean supportsFlag(boolean attach, int texture) { return texture == 5; }
        public boolean supportsIndex(int enable, int texture) { return texture == 5; }
        public int getShade(byte interlace, int texture) { return texture; }
        public int[] getPixels(float contrast, byte interlace, int texture) { return new int[] {texture}; }
        public int getBrightness(int brightness, int texture) { return texture; }
    }

    // Faces 0 and 1 split a 100 px square; face 2 lies below it.
    static Mesh mesh() {
        Mesh mesh = new Mesh();
        mesh.faceCount = 3;
        mesh.vertexX = new int[] {0, 100, 0, 100, 0, 100, 0};
        mesh.vertexY = new int[] {0, 0, 100, 100, 200, 200, 300};
        mesh.faceA = new int[] {0, 1, 4};
        mesh.faceB = new int[] {1, 3, 5};
        mesh.faceC = new int[] {2, 2, 6};
        mesh.colours = new short[] {10, 20, 30};
        return mesh;
    }

    @Test
    void applyTexturesFacesAndPassesOtherIdsOn() {
        Rasterizer.provider = new Stock();
        Mesh mesh = mesh();
        StaticTieDyeKit.apply(mesh, new byte[] {1, 2, 0}, null);
        StaticTieDyeKit kit = (StaticTieDyeKit) Rasterizer.provider;
        int id = mesh.faceTextures[0];
        assertTrue(StaticTieDyeKit.owns(id) && StaticTieDyeKit.owns(mesh.faceTextures[1]));
        assertArrayEquals(new byte[] {0, -1, -1}, mesh.faceInfo);
        // A second apply reuses the installed kit instead of wrapping it again, so previous is
        // still Stock.
        StaticTieDyeKit.apply(mesh(), new byte[] {1, 0, 0}, null);
        assertSame(kit, Rasterizer.provider);
        assertTrue(kit.previous instanceof Stock);

        // An owned id yields a 64 by 64 tile of pixels.
        assertEquals(64 * 64, kit.getPixels(1f, (byte) 0, id).length);
        assertEquals(710, kit.getShade((byte) 0, id));
        // Id 9 is not owned, so Stock answers it.
        assertArrayEquals(new int[] {9}, kit.getPixels(1f, (byte) 0, 9));
        // The owned id and id 5 (through Stock) are supported; id 6 is not.
        assertTrue(kit.supportsIndex(0, id) && kit.supportsIndex(0, 5) && !kit.supportsIndex(id, 6) && !kit.supportsFlag(false, 6));

        // The same coordinates, to 1/512, give the same id.
        int next = StaticTieDyeKit.register(new double[] {0.1, 0.2, 0.3, 0.4, 0.5, 0.6});
        assertEquals(next, StaticTieDyeKit.register(new double[] {0.1001, 0.2, 0.3, 0.4, 0.5, 0.6}));
        assertEquals(next + 1, StaticTieDyeKit.register(new double[] {0.2, 0.2, 0.3, 0.4, 0.5, 0.6}));
    }

    @Test
    void onlyNativeClothRowsAreTextured() {
        // The type packs three fields as top << 10 | middle << 7 | low. Only this combination
        // gives a row, 12; changing any one field gives -1.
        assertEquals(12, StaticTieDyeKit.nativeRow((short) (36 << 10 | 6 << 7 | 65)));
        for (int type : new int[] {36 << 10 | 5 << 7 | 65, 39 << 10 | 7 << 7 | 65, 4 << 10 | 7 << 7 | 25, 3 << 10 | 7 << 7 | 27, 3 << 10 | 7 << 7 | 70})
            assertEquals(-1, StaticTieDyeKit.nativeRow((short) type));
        // Face 1 is not cloth and face 2, row 12, lies below the row-0 face 0: both get the plain colour.
        Mesh mesh = mesh();
        // The type 921 is 7 << 7 | 25.
        new StaticTieDyeKit(null).prepare(mesh, new boolean[] {true, true, true}, new short[] {921, 99, (short) (36 << 10 | 7 << 7 | 20)});
        assertTrue(StaticTieDyeKit.owns(mesh.faceTextures[0]));
        // Face 0 keeps its colour 10 and is textured. Faces 1 and 2 both get the same plain
        // colour.
        assertArrayEquals(new short[] {10, -24168, -24168}, mesh.colours);
    }

    static int[] draw(int scale, int texture) {
        Arrays.fill(PixelBuffer.pixels, 0);
        StaticTieDyeKit.triangle(100, 100, 300, 100, 300, 100, 0, 0, 0, 100 * scale, 300 * scale, 100 * scale,
                100 * scale, 100 * scale, 300 * scale, 512 * scale, 512 * scale, 512 * scale, texture);
        // Reads pixels (150, 150), (121, 201) and (250, 250); the last lies outside the triangle
        // and stays 0.
        return new int[] {PixelBuffer.pixels[150 * 640 + 150], PixelBuffer.pixels[201 * 640 + 121], PixelBuffer.pixels[250 * 640 + 250]};
    }

    @Test
    void clothTrianglesShowTheMiddleOfTheirTile() {
        Rasterizer.provider = null;
        Mesh mesh = mesh();
        StaticTieDyeKit.apply(mesh, new byte[] {1, 0, 0}, null);
        int id = mesh.faceTextures[0];
        Raster3D.setCentre(0, 0);
        // Seen square-on: pixel (150, 150), a quarter into the face, is tile pixel (24, 24).
        int[] near = draw(1, id);
        assertEquals(StaticTieDyeKit.pixels(id)[24 * 64 + 24], near[0]);
        assertEquals(0, near[2]);
        // Ten times larger and farther looks the same, though the values pass the limit.
        assertArrayEquals(near, draw(10, id));
        Rasterizer.provider = new Stock();
        // Texture 7 is not owned, so Stock's pixels, {7}, are drawn.
        assertEquals(7, draw(1, 7)[0]);
    }

    @Test
    void updateDropsLightingOnlyForBlendedClothFaces() {
        Mesh mesh = mesh();
        StaticTieDyeKit.apply(mesh, new byte[] {1, 0, 0}, null);
        // update puts a new alpha array on the mesh instead of writing into the old one: the cloth
        // face gets 0, the old array keeps its 5s, and the normals are dropped.
        byte[] alpha = mesh.faceAlpha = new byte[] {5, 5, 5};
        mesh.vertexNormals = new int[1];
        assertFalse(Kit25Colours.update(mesh));
        assertArrayEquals(new byte[] {0, 5, 5}, mesh.faceAlpha);
        assertArrayEquals(new byte[] {5, 5, 5}, alpha);
        assertNull(mesh.vertexNormals);
        // With its cloth already opaque, the mesh keeps its lighting.
        mesh.vertexNormals = new int[1];
        Kit25Colours.update(mesh);
        assertNotNull(mesh.vertexNormals);
    }
}
