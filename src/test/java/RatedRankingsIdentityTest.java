/*
 * Checks RatedRankingsIdentity. readStats takes a three-byte word from PlayerStats: its low bits
 * become Settings.flags, and the 0x30000 bits make addStats log zeros in place of some of its
 * arguments. isSelf compares a name with LocalProfile.displayName, ignoring case. It treats
 * underscore, space and no-break space alike and drops a trailing space, but a doubled space does
 * not match.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RatedRankingsIdentityTest {
    static PlayerStats stats(int word) {
        PlayerStats stats = new PlayerStats();
        // The word goes in big-endian as three bytes, followed by six more. The offset of 9 shows
        // readStats consumes all nine.
        stats.data = new byte[] {(byte) (word >> 16), (byte) (word >> 8), (byte) word, 0, 1, 0, 2, 0, 3};
        return stats;
    }

    @Test
    void excludedPlayerRecordsZeros() {
        // Here word >> 16 is 3, which marks the player as excluded. Settings.flags still receives
        // 1234.
        PlayerStats stats = stats(0x30000 | 1234);
        RatedRankingsIdentity.readStats(stats, 7);
        assertEquals(9, stats.offset);
        assertEquals(1234, Settings.flags);
        RatedRankingsIdentity.addStats(5, (byte) 2, 3, 4, 6, 1);
        // When excluded, the first, third and sixth values are logged as 0 and the fifth as -1,
        // while the second and fourth pass through.
        assertArrayEquals(new int[] {0, 2, 0, 4, -1, 0}, StatsLog.entries.get(StatsLog.entries.size() - 1));
        RatedRankingsIdentity.readStats(stats(1234), 7);
        assertEquals(1234, Settings.flags);
        RatedRankingsIdentity.addStats(5, (byte) 2, 3, 4, 6, 1);
        assertArrayEquals(new int[] {5, 2, 3, 4, 6, 1}, StatsLog.entries.get(StatsLog.entries.size() - 1));
    }

    @Test
    void isSelfMatchesSpacesAndCase() {
        LocalProfile.displayName = "Jo_Smith ";
        assertTrue(RatedRankingsIdentity.isSelf((byte) 0, "jo smith"));
        assertTrue(RatedRankingsIdentity.isSelf((byte) 1, "JO\u00A0SMITH"));
        assertFalse(RatedRankingsIdentity.isSelf((byte) 0, "Jo  Smith"));
        assertFalse(RatedRankingsIdentity.isSelf((byte) 0, null));
        LocalProfile.displayName = null;
        assertFalse(RatedRankingsIdentity.isSelf((byte) 0, "Jo Smith"));
    }
}
