/*
 * Begins with saved prefs holding a remembered 15-character name. It checks that the screen cuts
 * the name to 12 and that typing only the password logs in. The rewritten prefs must keep the cut
 * name and no password. Then, with kickabout.authfallback set, a forced error must deactivate the
 * screens instead of failing them.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A remembered name, then the fallback after an error: each needs AuthScreens fresh, so a JVM of its own. */
class AuthScreensRememberTest {
    @BeforeAll
    static void setUp() throws Exception {
        AuthScreensTest.start();
        // Written after start, so user.home already points at the temporary home; the account
        // below uses the 12-character cut name.
        Files.writeString(AuthScreensTest.home.resolve("login-prefs.properties"), "rememberUsername=true\nusername=Old Name Longer\n");
        assertEquals(0, AuthScreensTest.ask(AuthWire.ACTION_CREATE, "Old Name Lon", "password10").status);
    }

    @AfterAll
    static void tearDown() throws Exception {
        System.clearProperty("kickabout.authfallback");
        AuthScreensTest.server.socket.close();
    }

    @Test
    void prefilledNameThenFallback() throws Exception {
        AuthScreensTest.frame();
        // the name is cut to the field's 12 characters and the focus starts on the password
        AuthScreensTest.keys("password10");
        assertEquals("Entering the game...", AuthScreensTest.submit());
        assertEquals("Old Name Lon@kal.local", LoginDetails.identity);
        String prefs = Files.readString(AuthScreensTest.home.resolve("login-prefs.properties"));
        // Accepts either line ending after the name, so the check holds whatever separator the
        // prefs file is written with.
        assertTrue(prefs.contains("username=Old Name Lon\n") || prefs.contains("username=Old Name Lon\r"), prefs);
        assertFalse(prefs.contains("password10"));

        System.setProperty("kickabout.authfallback", "true");
        AuthScreens.forceErrorNextFrame = true;
        AuthScreensTest.frame();
        assertFalse(AuthScreens.active());
        assertFalse(AuthScreens.isFailed());
    }
}
