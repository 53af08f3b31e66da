/*
 * Checks that AuthNoopScreen keeps screen id 99 through mute, hide and switch callbacks, and
 * reports every typed key, Enter or a letter, as consumed.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AuthNoopScreenTest {
    @Test
    void ignoresCallbacksAndConsumesKeys() {
        ScreenBuffer screen = new AuthNoopScreen();
        assertEquals(99, screen.screenId);
        screen.setMuted(1, true);
        screen.setHidden((byte) 0, true);
        screen.onSwitchScreen(1, true, 2, null);
        assertTrue(screen.handleKeyTyped(10, 0, '\n'));
        assertTrue(screen.handleKeyTyped(0, 0, 'a'));
        assertEquals(99, screen.screenId);
    }
}
