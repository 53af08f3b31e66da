/*
 * Tests KabModeChooser's remembered launch mode and its classic launcher against a temporary home
 * directory. user.home points at the temp directory before each test and is restored after, so
 * prefPath and the classic lookup stay inside it. The stored preference is a small JSON text whose
 * version must be 1 and whose mode must be a known name.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KabModeChooserTest {
    @TempDir Path home;
    /**
     * Read when the test instance is built, before useHome replaces it.
     */
    private final String savedHome = System.getProperty("user.home");

    @BeforeEach
    void useHome() {
        System.setProperty("user.home", home.toString());
    }

    @AfterEach
    void restore() {
        System.setProperty("user.home", savedHome);
    }

    @Test
    void remembersAndForgetsChoice() throws Exception {
        assertNull(KabModeChooser.remembered());
        // A later remember overwrites the earlier choice.
        KabModeChooser.remember("maxed");
        assertEquals("maxed", KabModeChooser.remembered());
        KabModeChooser.remember("classic");
        assertEquals("classic", KabModeChooser.remembered());
        // unticked "remember" deletes the stored choice
        KabModeChooser.remember(null);
        assertFalse(Files.exists(KabModeChooser.prefPath()));
        assertNull(KabModeChooser.remembered());
    }

    @Test
    void rememberedFileRules() throws Exception {
        Path pref = KabModeChooser.prefPath();
        Files.createDirectories(pref.getParent());
        // Version 2 is rejected. With version 1, a line break between keys is accepted, a repeated
        // mode key keeps its last value, and an unknown mode gives null.
        Files.writeString(pref, "{\"version\": 2, \"mode\": \"maxed\"}");
        assertNull(KabModeChooser.remembered());
        Files.writeString(pref, "{\"version\":1,\n\"mode\":\"maxed\", \"mode\": \"classic\"}");
        assertEquals("classic", KabModeChooser.remembered());
        Files.writeString(pref, "{\"version\":1, \"mode\":\"other\"}");
        assertNull(KabModeChooser.remembered());
    }

    @Test
    void launchClassicNeedsAllThreeKeys() throws Exception {
        // launchClassic needs classic.properties in the newera directory with host, tlsport and
        // authtlsport; with no file it returns false.
        File newEra = home.resolve("lib/newera").toFile();
        assertTrue(newEra.mkdirs());
        assertFalse(KabModeChooser.launchClassic(home.toString(), newEra));
        for (String props : new String[] {"tlsport=1\nauthtlsport=2", "host=localhost\nauthtlsport=2",
                "host=localhost\ntlsport=1"}) {
            // Each case leaves out one of the three keys, and each must still return false.
            Files.writeString(newEra.toPath().resolve("classic.properties"), props);
            assertFalse(KabModeChooser.launchClassic(home.toString(), newEra), props);
        }
    }
}
