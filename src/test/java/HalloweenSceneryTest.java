/*
 * Checks that HalloweenScenery returns a cached moonlit copy of a sprite while the Halloween pitch
 * is active, and returns the sprite itself on a plain layout. Greens in the first two Cursors
 * items become orange before the moonlight.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class HalloweenSceneryTest {
    @Test
    void moonlitCopiesTurnTheItemGreensOrangeAndKeepAlpha() {
        HalloweenPitchTest.night();
        int green = 0x50643C, gray = 0x646464;
        Sprite item = new Sprite(1, 2, 0, 0, 1, 2, new int[] {green, gray});
        Sprite other = new Sprite(1, 1, 0, 0, 1, 1, new int[] {green});
        // The glass sprite has a half-alpha green pixel and a fully transparent white one; its
        // copy must stay an AlphaSprite and keep both alpha bytes.
        Sprite glass = new AlphaSprite(2, 1, 0, 0, 2, 1, new int[] {0x80000000 | green, 0x00FFFFFF});
        Cursors.items = new Sprite[] {new Sprite(1, 1), glass, item};

        Sprite lit = HalloweenScenery.sprite(glass);
        assertTrue(lit instanceof AlphaSprite);
        // The green becomes 0x964B1E, is moonlit and gets its alpha back; the transparent pixel
        // stays as it is and the source is not changed.
        assertEquals(0x80000000 | HalloweenPitch.moonlight(0x964B1E), lit.pixels[0]);
        assertEquals(0x00FFFFFF, lit.pixels[1]);
        assertEquals(0x80000000 | green, glass.pixels[0]);
        assertSame(lit, HalloweenScenery.sprite(glass));
        // Only the first two items are recoloured.
        assertArrayEquals(new int[] {HalloweenPitch.moonlight(green), HalloweenPitch.moonlight(gray)},
                HalloweenScenery.sprite(item).pixels);
        // A sprite outside the item list is only moonlit.
        assertEquals(HalloweenPitch.moonlight(green), HalloweenScenery.sprite(other).pixels[0]);
        Cursors.items = null;
        assertNull(HalloweenScenery.sprite(null));

        // A fresh layout is not flagged, so the very sprite passed in comes back.
        Engine.instance.layout = new Layout();
        Sprite plain = new Sprite(1, 1, 0, 0, 1, 1, new int[] {green});
        assertSame(plain, HalloweenScenery.sprite(plain));
    }
}
