/*
 * Runs the screens with kickabout.autologin set after creating the matching account on the server.
 * It checks that the first frame starts a login and that the identity arrives. A forced error must
 * then leave the screens failed yet still active, painting the fail colour.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Autologin on the first frame, then the fail-closed screen after an error: a JVM of its own. */
class AuthScreensAutologinTest {
    @BeforeAll
    static void setUp() throws Exception {
        // The account's password is pass:word10, so the login only succeeds if the property is
        // split at its first colon.
        AuthScreensTest.start("kickabout.autologin", "Bo:pass:word10");
        assertEquals(0, AuthScreensTest.ask(AuthWire.ACTION_CREATE, "Bo", "pass:word10").status);
    }

    @AfterAll
    static void tearDown() throws Exception {
        System.clearProperty("kickabout.autologin");
        AuthScreensTest.server.socket.close();
    }

    @Test
    void autologinThenFailClosed() throws Exception {
        AuthScreensTest.frame();
        assertEquals("Logging in...", AuthScreensTest.status());
        // Polls up to 300 times 10 ms apart, about three seconds, for the login reply.
        for (int i = 0; i < 300 && LoginDetails.identity == null; i++) {
            Thread.sleep(10);
            AuthScreensTest.frame();
        }
        assertEquals("Bo@kal.local", LoginDetails.identity);

        AuthScreens.forceErrorNextFrame = true;
        AuthScreensTest.frame();
        assertTrue(AuthScreens.isFailed());
        assertTrue(AuthScreens.active());
        AuthScreensTest.frame();
        assertEquals(0x1A0508, PixelBuffer.pixels[0]);
    }
}
