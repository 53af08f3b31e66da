/*
 * Supplies procedural spiral-band cloth textures to the rasterizer and passes every other texture
 * id to the provider it wraps. prepare marks the selected mesh faces and gives each one a texture
 * id, registered from the face's vertex positions scaled to the selection's height. It also adds
 * one texture mapping, and apply installs the kit as Rasterizer.provider. pixels builds a 64×64
 * image for a registered id on demand and keeps it in a 2048-entry LRU cache. The static registry
 * maps are shared by all instances. softenShadows, smoothLighting and triangle adjust lighting and
 * texture-space vectors for faces that use these ids.
 */
import java.awt.Color;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StaticTieDyeKit implements TextureProvider {
    static final int BASE = 12000, SIZE = 128;
    final TextureProvider previous;
    final Map<Integer, int[]> tiles = new HashMap<>();
    StaticTieDyeKit(TextureProvider previous) { this.previous = previous; }
    /**
     * Ids this class registered are answered here. Any other id goes to previous, and with no
     * previous the result is false, 0 or null.
     */
    @Override public boolean supportsFlag(boolean attach, int texture) {
        return owns(texture) || previous != null && previous.supportsFlag(attach, texture);
    }
    @Override public boolean supportsIndex(int enable, int texture) {
        return owns(texture) || previous != null && previous.supportsIndex(enable, texture);
    }
    @Override public int getShade(byte interlace, int texture) {
        return owns(texture) ? 710 : previous == null ? 0 : previous.getShade(interlace, texture);
    }
    @Override public int[] getPixels(float contrast, byte interlace, int texture) {
        return owns(texture) ? pixels(texture)
             : previous == null ? null : previous.getPixels(contrast, interlace, texture);
    }
    @Override public int getBrightness(int brightness, int texture) {
        return owns(texture) ? 0 : previous == null ? 0 : previous.getBrightness(brightness, texture);
    }
    /**
     * Works in polar coordinates: phase rises with angle and falls with radius, so the bands
     * spiral, and two small sine terms make their edges wobble. Each band holds its hue for the
     * first and last 18% and uses a smoothstep blend in between. For example, phase 2.5 gives band
     * 2, blend 0.5 and hue 2.5/6.
     */
    static int cloth(double u, double v) {
        double radius = Math.sqrt(u * u + v * v), angle = Math.atan2(v, u);
        double phase = (angle / (Math.PI * 2) - radius * 0.55
            + 0.01 * Math.sin(angle * 7 + radius * 3)
            + 0.005 * Math.sin(angle * 11 - radius * 4)) * 6;
        double band = Math.floor(phase), blend = Math.max(0, Math.min(1, (phase - band - 0.18) / 0.64));
        double hue = (band + blend * blend * (3 - 2 * blend)) / 6;
        return Color.HSBtoRGB((float) (hue - Math.floor(hue)), 0.76f, 0.9f) & 0xFFFFFF;
    }
    /**
     * Looks up a reflective field when the class loads and fails with IllegalStateException if it
     * is missing.
     */
    private static Field field(String name) {
        try {
            Field f = Entity.class.getDeclaredField(name); f.setAccessible(true); return f;
        } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
    }
    private static final Field TEXTURES = field("x");
    private static final Field[] LIGHTS = {field("kb"), field("v"), field("n")};
    /**
     * Returns true if any face texture id is registered here.
     */
    static boolean usesCloth(Entity model) {
        try {
            short[] textures = (short[]) TEXTURES.get(model);
            if (textures == null) return false;
            for (short t : textures) if (owns(t)) return true;
            return false;
        } catch (IllegalAccessException e) { throw new IllegalStateException(e); }
    }
    static Entity softenShadows(Entity model) {
        // Compresses the lighting range of faces that use a cloth texture.
        try {
            short[] textures = (short[]) TEXTURES.get(model);
            if (textures == null) return model;
            for (Field field : LIGHTS) {
                int[] lights = (int[]) field.get(model);
                for (int i = 0; i < textures.length; i++)
                    if (owns(textures[i]) && lights[i] >= 0) lights[i] = 40 + lights[i] * 86 / 126;
            }
            return model;
        } catch (IllegalAccessException e) { throw new IllegalStateException(e); }
    }
    static void smoothLighting(Mesh model) {
        // Returns early unless some registered face has a non-zero alpha. Before zeroing,
        // faceAlpha is cloned, so the earlier array is left unchanged.
        if (model.faceTextures == null || model.faceAlpha == null) return;
        boolean found = false;
        for (int i = 0; i < model.faceCount; i++)
            if (owns(model.faceTextures[i]) && model.faceAlpha[i] != 0) { found = true; break; }
        if (!found) return;
        model.faceAlpha = model.faceAlpha.clone();
        for (int i = 0; i < model.faceCount; i++)
            if (owns(model.faceTextures[i])) model.faceAlpha[i] = 0;
        model.vertexNormals = null; model.vertexLight = null; model.colorFlags = null;
    }
    private static final Map<String, Integer> IDS = new HashMap<>();
    private static final Map<Integer, double[]> COORDS = new HashMap<>();
    /**
     * Access-ordered map that removes the least recently used image once it holds more than 2048.
     */
    private static final Map<Integer, int[]> CACHE = new LinkedHashMap<>(256, 0.75f, true) {
        @Override protected boolean removeEldestEntry(Map.Entry<Integer, int[]> entry) { return size() > 2048; }
    };
    /**
     * An id in range counts only if register has recorded it.
     */
    static boolean owns(int id) { return id >= BASE && COORDS.containsKey(id); }
    static int[] pixels(int id) {
        int[] cached = CACHE.get(id); if (cached != null) return cached;
        double[] coords = COORDS.get(id); if (coords == null) return null;
        int[] res = new int[64 * 64];
        for (int py = 0; py < 64; py++) for (int px = 0; px < 64; px++) {
            // s and t run from -0.5 at pixel 0 to 1.46875 at pixel 63. The samples come from the
            // plane through the three registered points, p0 + s(p1-p0) + t(p2-p0), so the tile
            // reaches past the triangle.
            double s = 2.0 * px / 64.0 - 0.5, t = 2.0 * py / 64.0 - 0.5;
            res[py * 64 + px] = cloth(coords[0] + s * (coords[2] - coords[0]) + t * (coords[4] - coords[0]),
                coords[1] + s * (coords[3] - coords[1]) + t * (coords[5] - coords[1]));
        }
        CACHE.put(id, res); return res;
    }
    /**
     * Rounds the six coordinates to 1/512 so that equal triangles share one id. For example, 0.3
     * becomes 154/512 = 0.30078125. The rounded values are written back into the caller's array,
     * and that array is stored. New ids run on from BASE in order.
     */
    static int register(double[] coords) {
        long[] key = new long[6];
        for (int i = 0; i < 6; i++) key[i] = Math.round(coords[i] * 512);
        String id = Arrays.toString(key);
        Integer existing = IDS.get(id);
        if (existing != null) return existing;
        int next = BASE + IDS.size();
        // Texture ids are stored as shorts.
        if (next >= 32760) throw new IllegalStateException("Static cloth texture registry full");
        for (int i = 0; i < 6; i++) coords[i] = key[i] / 512.0;
        IDS.put(id, next); COORDS.put(next, coords); return next;
    }

    /* Palette row (0-12) of a native cloth colour, or -1 if the colour is not one of them. */
    static int nativeRow(short palette) {
        // Bits 10 and up hold the row, bits 7-9 the hsl field and the low 7 bits the weight. A
        // match needs a row that is a multiple of 3 up to 36 and a weight from 20 to 65 in steps
        // of 5. Row 9, for example, gives 3.
        int colour = palette & 0xFFFF, row = colour >> 10, hsl = colour >> 7 & 7, weight = colour & 0x7F;
        return (hsl == 6 || hsl == 7) && row <= 36 && row % 3 == 0 && weight >= 20 && weight <= 65 && (weight - 20) % 5 == 0 ? row / 3 : -1;
    }
    void prepare(Mesh model, boolean[] selected, short[] baseColours) {
        double low = 1e9, high = -1e9, top = low;
        // Finds the vertical range of the selected faces. top is the least y among vertices of
        // faces whose colour is row 0.
        for (int i = 0; i < selected.length; i++) if (selected[i]) for (int v : new int[]{model.faceA[i], model.faceB[i], model.faceC[i]}) {
            low = Math.min(low, model.vertexY[v]); high = Math.max(high, model.vertexY[v]);
            if (baseColours != null && nativeRow(baseColours[i]) == 0) top = Math.min(top, model.vertexY[v]);
        }
        final double sampleOrigin = low + (high - low) * 0.29, sampleScale = (high - low) * 0.23;
        // A selection with no height has a scale of 0 or less, so the model is left untouched.
        if (sampleScale <= 0) return;
        if (model.faceTextures == null) { model.faceTextures = new short[selected.length]; Arrays.fill(model.faceTextures, (short) -1); }
        else model.faceTextures = model.faceTextures.clone();
        if (model.faceInfo == null) { model.faceInfo = new byte[selected.length]; Arrays.fill(model.faceInfo, (byte) -1); }
        else model.faceInfo = model.faceInfo.clone();
        model.colours = model.colours.clone();
        int carrier = -1;
        for (int i = 0; i < selected.length; i++) if (selected[i]) {
            int a = model.faceA[i], b = model.faceB[i], c = model.faceC[i];
            double centreY = (model.vertexY[a] + model.vertexY[b] + model.vertexY[c]) / 3.0;
            int row = baseColours == null ? -1 : nativeRow(baseColours[i]);
            // If there are no row-0 faces, top stays 1e9 and every row-12 face passes. Faces that
            // fail get a fixed colour and no texture.
            boolean safe = baseColours == null || row >= 0 && row < 12 || row == 12 && centreY < top;
            if (!safe) { model.colours[i] = -24168; continue; }
            double[] coords = new double[6]; int cursor = 0;
            for (int v : new int[]{a, b, c}) {
                // With low 0 and high 100, the origin is 29 and the scale 23, so a vertex at y 52
                // maps to 1.0.
                coords[cursor++] = model.vertexX[v] / sampleScale;
                coords[cursor++] = (model.vertexY[v] - sampleOrigin) / sampleScale;
            }
            model.faceTextures[i] = (short) register(coords); model.faceInfo[i] = -1;
            if (carrier < 0) carrier = i;
        }
        if (carrier < 0) return;
        // Adds a single mapping built from the first textured face, which is why the count must
        // stay below 255.
        int mapping = model.textureCount; if (mapping >= 255) throw new IllegalStateException("No mapping slot");
        model.textureInfo = model.textureInfo == null ? new byte[mapping + 1] : Arrays.copyOf(model.textureInfo, mapping + 1);
        model.textureA = model.textureA == null ? new short[mapping + 1] : Arrays.copyOf(model.textureA, mapping + 1);
        model.textureB = model.textureB == null ? new short[mapping + 1] : Arrays.copyOf(model.textureB, mapping + 1);
        model.textureC = model.textureC == null ? new short[mapping + 1] : Arrays.copyOf(model.textureC, mapping + 1);
        model.textureInfo[mapping] = 0; model.textureA[mapping] = (short) model.faceA[carrier];
        model.textureB[mapping] = (short) model.faceB[carrier]; model.textureC[mapping] = (short) model.faceC[carrier];
        model.faceInfo[carrier] = (byte) mapping; model.textureCount = mapping + 1;
    }
    static void apply(Mesh model, byte[] selected, short[] baseColours) {
        boolean[] mask = new boolean[selected.length];
        for (int i = 0; i < mask.length; i++) mask[i] = selected[i] != 0;
        // Reuses an installed kit, so repeated calls don't stack wrappers.
        StaticTieDyeKit kit = Rasterizer.provider instanceof StaticTieDyeKit
            ? (StaticTieDyeKit) Rasterizer.provider : new StaticTieDyeKit(Rasterizer.provider);
        kit.prepare(model, mask, baseColours);
        Rasterizer.provider = kit;
    }
    public static void triangle(int y1, int y2, int y3, int x1, int x2, int x3, int shade1, int shade2, int shade3,
            int px, int mx, int nx, int py, int my, int ny, int pz, int mz, int nz, int texture) {
        if (owns(texture)) {
            // For registered ids, each vector is rewritten: the first as 4p-m-n and the others as
            // 3m-n and 3n-m. For example, p=10, m=2, n=4 gives 34, 2 and 10. All nine values are
            // then halved until three cross products are at most 120000, and those products are
            // computed in long. Other textures pass through unchanged.
            int a = 4 * px - mx - nx, b = 3 * mx - nx, c = 3 * nx - mx, d = 4 * py - my - ny,
                f = 3 * my - ny, g = 3 * ny - my, h = 4 * pz - mz - nz, j = 3 * mz - nz, k = 3 * nz - mz;
            px = a; mx = b; nx = c; py = d; my = f; ny = g; pz = h; mz = j; nz = k;
            while (Math.abs((long) (nx - px) * py - (long) (ny - py) * px) > 120000
                || Math.abs((long) (px - mx) * py - (long) (py - my) * px) > 120000
                || Math.abs((long) (py - my) * (nx - px) - (long) (px - mx) * (ny - py)) > 120000) {
                px /= 2; mx /= 2; nx /= 2; py /= 2; my /= 2; ny /= 2; pz /= 2; mz /= 2; nz /= 2;
            }
        }
        Rasterizer.drawTriangle(y1, y2, y3, x1, x2, x3, shade1, shade2, shade3, px, mx, nx, py, my, ny, pz, mz, nz, texture);
    }
}
