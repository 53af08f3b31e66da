/*
 * Drives the login, create and reset screens frame by frame as the client does. It queues key and
 * click events against a LoginServer on a free loopback port and reads the private status field.
 * The helpers and static fields are shared with the autologin and remember tests, which call start
 * and use server and home. Tests run by @Order: the order-1 tests check local rules and message
 * wording, and createResetAndLogIn logs in last because that works once per process. Console
 * output is captured so the reset code the server prints can be read back.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Drives the screens as the client does, against the login server stand-in; its own JVM, so AuthScreens starts fresh. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AuthScreensTest {
    /**
     * Static so the other auth test classes reach the server and temporary home set up by start.
     */
    static LoginServer server;
    static Path home;
    /**
     * Collects everything printed once setUp swaps System.out; createResetAndLogIn finds the reset
     * code in it.
     */
    static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    static PrintStream console;

    /** Starts the server on a free port and points the screens and user.home at it, before AuthScreens loads. */
    static void start(String... props) throws Exception {
        // Port 0 binds any free port, read back later from the socket.
        server = new LoginServer(0);
        Thread t = new Thread(() -> server.run(100));
        // Daemon, so a server still waiting for connections doesn't keep the JVM alive.
        t.setDaemon(true);
        t.start();
        home = Files.createTempDirectory("auth-home");
        System.setProperty("user.home", home.toString());
        System.setProperty("kickabout.authport", Integer.toString(server.socket.getLocalPort()));
        System.setProperty("kickabout.authui", "true");
        // Extra properties come as name/value pairs, set after the defaults so they can override
        // them.
        for (int i = 0; i < props.length; i += 2) System.setProperty(props[i], props[i + 1]);
    }

    /** One request to the server over its own socket, as the screens send it. */
    static AuthWire.Reply ask(int action, String... fields) throws Exception {
        // A new socket per request, closed once the reply is read.
        try (java.net.Socket s = new java.net.Socket(java.net.InetAddress.getLoopbackAddress(), server.socket.getLocalPort())) {
            byte[][] parts = new byte[fields.length][];
            for (int i = 0; i < fields.length; i++) parts[i] = AuthWire.utf8(fields[i]);
            return AuthWire.roundTrip(s.getInputStream(), s.getOutputStream(), action, parts);
        }
    }

    @BeforeAll
    static void setUp() throws Exception {
        start();
        console = System.out;
        // Swapped after start so the server's later console output, reset codes included, lands in
        // printed.
        System.setOut(new PrintStream(printed, true));
    }

    @AfterAll
    static void tearDown() throws Exception {
        System.setOut(console);
        server.socket.close();
    }

    static void frame() {
        AuthScreens.frame(false);
    }

    static void keys(String text) {
        // Each character goes in with code 0; one frame then consumes them all.
        for (char c : text.toCharArray()) AuthScreens.pushKey(0, c);
        frame();
    }

    static void key(int code) {
        // The code doubles as the character; the tests use 9 to move focus, 10 to submit and 27 to
        // go back.
        AuthScreens.pushKey(code, (char) code);
        frame();
    }

    /** Empties the focused field, then types text into it. */
    static void field(String text) {
        // 150 backspaces over three frames, more than the 40 characters of the longest value typed
        // here.
        for (int round = 0; round < 3; round++) {
            for (int i = 0; i < 50; i++) AuthScreens.pushKey(8, '\b');
            frame();
        }
        keys(text);
    }

    /** Clicks the middle of a widget named in debugBounds. */
    static void click(String name) {
        // debugBounds lists widgets as name=[x,y,w,h], x and y possibly negative; [100,200,80,20]
        // would click (140,210).
        Matcher m = Pattern.compile(name + "=\\[(-?\\d+),(-?\\d+),(\\d+),(\\d+)]").matcher(AuthScreens.debugBounds());
        assertTrue(m.find(), name);
        AuthScreens.pushClick(Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(3)) / 2,
                Integer.parseInt(m.group(2)) + Integer.parseInt(m.group(4)) / 2);
        frame();
    }

    static String status() throws Exception {
        // status is private and static, so it is read by reflection.
        java.lang.reflect.Field f = AuthScreens.class.getDeclaredField("status");
        f.setAccessible(true);
        return (String) f.get(null);
    }

    /** Enter, then frames until the request (if one went) has its answer; returns the status. */
    static String submit() throws Exception {
        key(10);
        // Waits up to 300 polls 10 ms apart only while the status shows a request in flight; any
        // other text, such as a local rule message, ends the wait at once.
        for (int i = 0; i < 300 && status().matches("(Logging in|Creating account|Resetting password)\\.\\.\\."); i++) {
            Thread.sleep(10);
            frame();
        }
        return status();
    }

    @Test
    @Order(1)
    void rules() throws Exception {
        frame();
        // An empty login is refused locally, before any request.
        assertEquals("Enter your username and password.", submit());
        click("bGotoCreate");
        String userRule = "Username must be 2-12 letters, digits, underscores, or spaces (no leading/trailing/double spaces).";
        for (String bad : new String[] {"A", "Ann  Lee", " Ann", "Ann ", "Ann-Lee"}) {
            field(bad);
            assertEquals(userRule, submit(), bad);
        }
        field("Ann_Lee 2");
        key(9);
        // Nine surrogate pairs are 18 chars but 9 code points, so the too-short message shows the
        // length counts code points.
        field("\uD83D\uDE00".repeat(9)); // 18 chars, 9 code points
        key(9);
        field("\uD83D\uDE00".repeat(9));
        assertEquals("Password too short (minimum 10 characters).", submit());
        key(9);
        key(9);
        field("abcdefghik");
        assertEquals("Passwords do not match.", submit());
        key(27);
        click("bGotoReset");
        // Too short, right length but with a non-hex g, and one character short.
        for (String bad : new String[] {"abc", "g".repeat(40), "a".repeat(39)}) {
            field(bad);
            assertEquals("Reset code must be 40 hex characters.", submit(), bad);
        }
        // an upper-case code of the right form passes, and an NFC-equal confirmation matches: the server is asked
        field("AB".repeat(20));
        key(9);
        field("\u00e9".repeat(10));
        key(9);
        field("e\u0301".repeat(10));
        // Reaching the server's answer shows both local checks passed; the code itself is unknown
        // to the server.
        assertEquals("Invalid or expired reset code.", submit());
        key(27);
        // Escape leads back to screen 0.
        assertTrue(AuthScreens.debugBounds().contains("screen=0"));
    }

    @Test
    @Order(1)
    void statusMessages() throws Exception {
        // describe is private, so it is called by reflection. Each case is action, status, server
        // message and expected text: status 8 on a login gives fixed text but on a create gives
        // the server's message, and an unknown status shows its number and message.
        java.lang.reflect.Method describe = AuthScreens.class.getDeclaredMethod("describe", int.class, AuthWire.Reply.class);
        describe.setAccessible(true);
        String[][] cases = {
            {"1", "0", "", "OK:Entering the game..."}, {"2", "0", "", "OK:Account created."}, {"3", "0", "", "OK:Password reset."},
            {"1", "4", "", "This account is banned."}, {"1", "8", "", "Username must be 2-12 letters, digits, or underscores."},
            {"2", "8", "No swearing.", "No swearing."}, {"1", "9", "", "Too many attempts -- try again shortly."},
            {"1", "7", "elsewhere", "Unexpected response (7) elsewhere"},
        };
        for (String[] c : cases) {
            AuthWire.Reply reply = new AuthWire.Reply(new byte[8], Integer.parseInt(c[1]), c[2]);
            assertEquals(c[3], describe.invoke(null, Integer.parseInt(c[0]), reply), String.join(",", c));
        }
    }

    @Test
    @Order(2)
    void createResetAndLogIn() throws Exception {
        frame();
        click("bGotoCreate");
        field("Ann Lee");
        key(9);
        field("abcde");
        key(9);
        field("abcde");
        // Five characters fail locally; two tabs then bring focus back to the password field
        // before both are retyped.
        assertEquals("Password too short (minimum 10 characters).", submit());
        key(9);
        key(9);
        field("!secret1234");
        key(9);
        field("!secret1234");
        assertEquals("Account created -- log in to continue.", submit());
        click("bGotoCreate");
        // The fields still hold Ann Lee's details, so a second create gets the server's taken
        // answer.
        assertEquals("That username is already taken.", submit());
        key(27);
        key(9);
        field("wrong12345");
        assertEquals("Invalid username or password.", submit());

        // The server prints the reset code; it is taken from the captured console.
        Matcher code = Pattern.compile("reset code for Ann Lee: ([0-9a-f]{40})").matcher(printed.toString());
        assertTrue(code.find());
        click("bGotoReset");
        field(code.group(1));
        key(9);
        field("!newsecret12");
        key(9);
        field("!newsecret12");
        assertEquals("Password reset. Log in with your new password.", submit());
        // The prefs checks below expect rememberUsername=true, which comes from this click.
        AuthScreens.pushClick(160, 235); // the Remember box
        key(9);
        field("!newsecret12");
        assertEquals("Entering the game...", submit());
        // The identity is the name followed by @kal.local.
        assertEquals("Ann Lee@kal.local", LoginDetails.identity);
        assertSame(GameState.inGame, ClientState.current);
        // Polls up to about two seconds for the profile name before the self checks.
        for (int i = 0; i < 100 && LocalProfile.displayName == null; i++) Thread.sleep(20);
        // ann_lee matches Ann Lee despite case and underscore for space, while the shorter Ann Le
        // does not.
        assertTrue(RatedRankingsIdentity.isSelf((byte) 0, "ann_lee") && !RatedRankingsIdentity.isSelf((byte) 0, "Ann Le"));
        String prefs = Files.readString(home.resolve("login-prefs.properties"));
        assertTrue(prefs.contains("username=Ann Lee") && prefs.contains("rememberUsername=true"), prefs);
        assertFalse(prefs.contains("newsecret12"));

        // one login per process
        assertEquals("Already logged in this session -- please restart the game to log in again.", submit());

        // The trigger brings the screens back failed with the given headline, painting 0x1A0508 on
        // the next frame.
        AuthScreens.reactivateAfterOldFormTrigger("Server moved.");
        frame();
        assertTrue(AuthScreens.isFailed());
        assertEquals(0x1A0508, PixelBuffer.pixels[0]);
        java.lang.reflect.Field headline = AuthScreens.class.getDeclaredField("failHeadline");
        headline.setAccessible(true);
        assertEquals("Server moved.", headline.get(null));
    }
}
