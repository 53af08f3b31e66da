/*
 * Fills StaticTieDyeKit's texture registry to its end. Ids run up to 32759, within the range of a
 * short. Coordinates already known still get their id once the registry is full, and new ones
 * throw.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// Fills the static texture registry, so it runs in its own class.
class StaticTieDyeKitRegistryTest {
    @Test
    void registryStopsBeforeShortIdsRunOut() {
        int last = 0;
        // Each i gives distinct coordinates, so every call takes a new id and the last one is
        // 32759.
        for (int i = 0; i < 32760 - StaticTieDyeKit.BASE; i++) last = StaticTieDyeKit.register(new double[] {i, 0, 0, 0, 0, 0});
        assertEquals(32759, last);
        assertEquals(last, StaticTieDyeKit.register(new double[] {32760 - StaticTieDyeKit.BASE - 1, 0, 0, 0, 0, 0}));
        IllegalStateException full = assertThrows(IllegalStateException.class, () -> StaticTieDyeKit.register(new double[] {-1, 0, 0, 0, 0, 0}));
        assertEquals("Static cloth texture registry full", full.getMessage());
    }
}
