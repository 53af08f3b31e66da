/*
 * Checks how KabView.load picks the saved view token from files in the home folder. A token
 * written by save comes back. Missing files give null, and so do a token that cannot be used and
 * an unknown one. The older size file is mapped to the nearest size token.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KabViewTest {
    /**
     * JUnit gives each test a fresh folder; user.home is pointed at it so KabView reads and writes
     * only there.
     */
    @TempDir Path home;
    /**
     * This is captured when the instance is built, before any test body changes user.home, so
     * restore can put the real value back for later test classes.
     */
    private final String savedHome = System.getProperty("user.home");

    @AfterEach
    void restore() {
        System.setProperty("user.home", savedHome);
    }

    /**
     * A null argument leaves that file unwritten. The property is set first, so KabView.load looks
     * in the same folder the files were written to.
     */
    private String load(String pref, String legacy) throws Exception {
        System.setProperty("user.home", home.toString());
        if (pref != null) Files.writeString(home.resolve("kickabout_view.pref"), pref);
        if (legacy != null) Files.writeString(home.resolve("kickabout_size.pref"), legacy);
        return KabView.load();
    }

    @Test
    void remembersChoiceAndSaves() throws Exception {
        System.setProperty("user.home", home.toString());
        KabView.save("full");
        assertEquals("full", KabView.load());
    }

    @Test
    void loadRules() throws Exception {
        assertNull(load(null, null));
        // a saved huge size is screened out where it does not fit (here: no screen at all)
        assertNull(load("4", null));
        // an unknown token shows the dialog without reading the legacy file
        assertNull(load("7", "2"));
    }

    @Test
    void legacySizeFileMapsToNearest() throws Exception {
        // Legacy sizes round to the nearest token among 1, 1.5 and 2. For example, 1.8 is 0.2 from
        // 2 and 0.3 from 1.5, so it reads as 2. Likewise 1.3 is nearer 1.5 than 1, and a size that
        // is not a number gives null.
        assertEquals("2", load(null, "1.8"));
        Files.delete(home.resolve("kickabout_size.pref"));
        assertEquals("1.5", load(null, "1.3"));
        Files.delete(home.resolve("kickabout_size.pref"));
        assertEquals("1", load(null, "0.9"));
        Files.delete(home.resolve("kickabout_size.pref"));
        assertNull(load(null, "big"));
    }
}
