/*
 * Checks AppletHostCore's mode decision, its restart command and host resolution. A temporary
 * directory serves as both game root and user.home, so the chooser's remembered mode is stored
 * there. The after-each hook restores user.home and clears kickabout.mode, so no setting leaks
 * into the next test.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppletHostCoreTest {
    @TempDir Path root;
    /**
     * Read when the test instance is made, before any test changes it.
     */
    private final String savedHome = System.getProperty("user.home");

    @AfterEach
    void restore() {
        System.setProperty("user.home", savedHome);
        System.clearProperty("kickabout.mode");
    }

    /**
     * Makes an empty KabView.class under lib/newera, then stores the given mode through the
     * chooser under the temporary user.home.
     */
    private void installClassic(String mode) throws Exception {
        System.setProperty("user.home", root.toString());
        Path newEra = Files.createDirectories(root.resolve("lib/newera"));
        Files.write(newEra.resolve("KabView.class"), new byte[0]);
        KabModeChooser.remember(mode);
    }

    @Test
    void modeBranches() throws Exception {
        // without Classic installed the game goes on as maxed
        assertTrue(AppletHostCore.proceed(root.toString()));
        // a remembered maxed goes on
        installClassic("maxed");
        assertTrue(AppletHostCore.proceed(root.toString()));
        // classic that cannot start (no classic.properties) goes on as maxed
        KabModeChooser.remember("classic");
        assertTrue(AppletHostCore.proceed(root.toString()));
        // with the mode already set, no choice is asked for
        System.setProperty("kickabout.mode", "classic");
        // Kept last because a set kickabout.mode makes proceed return before the chooser is
        // consulted.
        assertTrue(AppletHostCore.proceed(root.toString()));
    }

    @Test
    void restartKeepsOptionsAndArguments() {
        System.setProperty("kickabout.mode", "maxed");
        // start has not run in this test, so the saved arguments are empty and the main class name
        // ends the command.
        java.util.List<String> command = AppletHostCore.restartCommand();
        assertTrue(command.contains("-Dkickabout.mode=maxed"));
        assertEquals("LocalAppletHost", command.get(command.size() - 1));
    }

    @Test
    void transportHost() {
        assertEquals("example.test", AppletHostCore.resolveTransportHost(" example.test ", false));
        // An empty host with no fallback gives null.
        assertNull(AppletHostCore.resolveTransportHost("", false));
        assertEquals("localhost", AppletHostCore.resolveTransportHost(null, true));
    }
}
