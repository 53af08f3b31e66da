/*
 * Checks TeamSelectFix's mapping of a move between teams. A direct switch between 0 and 1 goes out
 * as 3 on the wire and as -1 locally. Every other pair, including staying put and pairs with -1 or
 * 2, passes the target team through unchanged.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TeamSelectFixTest {
    @Test
    void directSwitchBetweenTeams() {
        assertEquals(3, TeamSelectFix.wire(0, 1));
        assertEquals(3, TeamSelectFix.wire(1, 0));
        assertEquals(-1, TeamSelectFix.local(0, 1));
        assertEquals(-1, TeamSelectFix.local(1, 0));
    }

    @Test
    void otherMovesPassTheTeamOn() {
        int[][] cases = {{-1, 0}, {-1, 1}, {0, 0}, {1, 1}, {0, 2}, {1, -1}, {-1, 2}};
        for (int[] c : cases) {
            // The message names the pair that failed.
            assertEquals(c[1], TeamSelectFix.wire(c[0], c[1]), c[0] + " to " + c[1]);
            assertEquals(c[1], TeamSelectFix.local(c[0], c[1]), c[0] + " to " + c[1]);
        }
    }
}
