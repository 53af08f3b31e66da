/*
 * Tests HalloweenMenuBackdrop, which decides when the Halloween menu world is shown behind the
 * screens. route switches to the menu world when there is no match or a menu screen is showing,
 * unless Client.loading is set. matchActive and effectMatch report whether in-match effects apply.
 * returnToMenu and routeMenuRequest move between the match and the menu. Each test starts with a
 * plain match as both Client.match and the current screen, with Engine.instance cleared and route
 * already called.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HalloweenMenuBackdropTest {
    Match match = new Match();

    @BeforeEach
    void inAPlainMatch() {
        Client.loading = false;
        Engine.instance = null;
        Client.match = match;
        Screens.current = match;
        HalloweenMenuBackdrop.route();
    }

    @Test
    void routeShowsTheMenuWorldWithoutAMatchOrOnAMenuScreen() {
        // While the match itself is on screen, effectMatch hands back that match.
        assertSame(match, HalloweenMenuBackdrop.effectMatch(match));
        Screens.current = new MenuScreen();
        assertTrue(HalloweenMenuBackdrop.route() && HalloweenMenuBackdrop.active() && HalloweenPitch.active());
        // While the menu world is shown, effectMatch gives null and matchActive is false.
        assertNull(HalloweenMenuBackdrop.effectMatch(match));
        assertFalse(HalloweenMenuBackdrop.matchActive());
        Client.loading = true;
        // While Client.loading is set, both active and route return false.
        assertFalse(HalloweenMenuBackdrop.active() || HalloweenMenuBackdrop.route());
        Client.loading = false;
        Client.match = null;
        Screens.current = match;
        // With no match, route succeeds even though the match screen is still current.
        assertTrue(HalloweenMenuBackdrop.route());

        System.setProperty("kickabout.halloweenMenus", "false");
        try {
            // With the kickabout.halloweenMenus property set to "false", route and visual(false)
            // return false, while visual(true) still returns true.
            assertFalse(HalloweenMenuBackdrop.route() || HalloweenMenuBackdrop.visual(false));
            assertTrue(HalloweenMenuBackdrop.visual(true));
        } finally {
            System.clearProperty("kickabout.halloweenMenus");
        }
    }

    @Test
    void matchEffectsRunOnlyOnAHalloweenMatchOutsideTheMenuWorld() {
        assertFalse(HalloweenMenuBackdrop.matchActive());
        HalloweenPitchTest.night();
        // A night Halloween pitch turns match effects on, and dropping the match turns them off
        // again.
        assertTrue(HalloweenMenuBackdrop.matchActive());
        Client.match = null;
        assertFalse(HalloweenMenuBackdrop.matchActive());
    }

    @Test
    void returnToMenuOpensTheMenuAndRequestsStayThere() {
        assertFalse(HalloweenMenuBackdrop.routeMenuRequest());
        Client.loading = true;
        // While loading, returnToMenu leaves the match on screen.
        HalloweenMenuBackdrop.returnToMenu();
        assertSame(match, Screens.current);
        Client.loading = false;
        HalloweenMenuBackdrop.returnToMenu();
        assertTrue(Screens.current instanceof MenuScreen);
        // Otherwise it opens a MenuScreen of kind 0.
        assertEquals(0, Screens.current.kind);
        // With the match showing again, a request stays in the menu world without a new route.
        Screens.current = match;
        assertTrue(HalloweenMenuBackdrop.routeMenuRequest() && HalloweenMenuBackdrop.active());
        // After the request has been served, neither route nor a second request reports a change.
        assertFalse(HalloweenMenuBackdrop.route() || HalloweenMenuBackdrop.routeMenuRequest());
    }
}
