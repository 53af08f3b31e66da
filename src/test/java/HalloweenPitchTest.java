/*
 * Tests HalloweenPitch, which flags a layout as the Halloween pitch and then steers loading,
 * menus, requests and the moonlit recolouring of the ground. Every test starts from night(): a
 * fresh Engine whose layout practice has flagged, the engine ready, match phase 0, and a blank
 * 640x480 pixel buffer with matching stride and clip. Flag tests read and copy layouts. Load tests
 * watch Ui.applied and Repaint.pending for changes. Drawing tests compare exact pixels.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HalloweenPitchTest {
    static Layout layout(int kind, int variant) {
        Layout layout = new Layout();
        layout.kind = kind;
        layout.variant = variant;
        return layout;
    }

    // A layout read as the Halloween pitch, made the engine's.
    static Layout night() {
        // practice works on the engine's own layout, so the engine must exist and hold that layout
        // first.
        Engine.instance = new Engine();
        Engine.instance.layout = layout(3, 3);
        HalloweenPitch.practice();
        return Engine.instance.layout;
    }

    @BeforeEach
    void reset() {
        night();
        // Engine.ready, the phase and the pixel buffer are static, so resetting them keeps one
        // test's changes out of the next.
        Engine.ready = true;
        Match.phase = 0;
        PixelBuffer.pixels = new int[640 * 480];
        // Stride and right clip equal the 640 width and the bottom clip equals 480, so a pixel
        // sits at y * 640 + x.
        PixelBuffer.stride = PixelBuffer.clipX1 = 640;
        PixelBuffer.clipY1 = 480;
    }

    @Test
    void readFlagsTheHalloweenLayoutAndResetsIt() {
        Layout plain = layout(3, 2), other = layout(0, 3), night = night();
        // Only the kind 3, variant 3 pair is flagged. plain has just kind 3 and other just variant
        // 3, and read leaves both unflagged and unchanged.
        HalloweenPitch.read(plain);
        HalloweenPitch.read(other);
        assertTrue(HalloweenPitch.is(night));
        // A flagged layout has its kind and variant cleared to zero.
        assertEquals(0, night.kind + night.variant);
        assertFalse(HalloweenPitch.is(plain) || HalloweenPitch.is(other) || HalloweenPitch.is(null));
        assertEquals(2, plain.variant);
        // Read again, the reset layout is a plain pitch.
        HalloweenPitch.read(night);
        assertFalse(HalloweenPitch.is(night));

        Layout target = layout(0, 0);
        // copy sets the flag on the target from a flagged source and clears it from a plain one.
        HalloweenPitch.copy(target, night());
        assertTrue(HalloweenPitch.is(target));
        HalloweenPitch.copy(target, plain);
        assertFalse(HalloweenPitch.is(target));
    }

    @Test
    void loadsApplyTheUiOnlyWhenTheNightStateChanges() {
        // -1 marks that nothing has been applied, so any apply shows as a change.
        Ui.applied = -1;
        Engine.ready = false;
        // beforeLoad applies nothing while the engine is not ready or a Loader is still pending.
        HalloweenPitch.beforeLoad();
        Engine.ready = true;
        Loader.pending = new Loader();
        HalloweenPitch.beforeLoad();
        assertEquals(-1, Ui.applied);
        Loader.pending = null;
        // Once the engine is ready with nothing pending, the first call sets Ui.applied to 0.
        HalloweenPitch.beforeLoad();
        assertEquals(0, Ui.applied);

        // The first worldLoad of the flagged layout asks for a repaint; a second one with the same
        // state does not.
        HalloweenPitch.worldLoad();
        assertTrue(Repaint.pending);
        Repaint.pending = false;
        HalloweenPitch.worldLoad();
        assertFalse(Repaint.pending);
        // With the state unchanged, beforeLoad leaves the -1 alone, but it still rebuilds a
        // cleared HalloweenEffects.stone.
        Ui.applied = -1;
        HalloweenEffects.stone = null;
        HalloweenPitch.beforeLoad();
        assertEquals(-1, Ui.applied);
        assertNotNull(HalloweenEffects.stone);

        // Phase 2 makes beforeLoad apply the UI again, and a plain layout makes worldLoad repaint
        // again.
        Match.phase = 2;
        HalloweenPitch.beforeLoad();
        assertEquals(0, Ui.applied);
        Engine.instance.layout = layout(0, 0);
        HalloweenPitch.worldLoad();
        assertTrue(Repaint.pending);
    }

    @Test
    void namesMenuAndRequestsOfferThePitch() {
        ClientState.names = new String[][] {{"a"}, {"b"}, {"c"}};
        // names keeps the existing groups and appends a fourth whose fourth entry is "Halloween".
        HalloweenPitch.names();
        assertEquals("c" + "Halloween", ClientState.names[2][0] + ClientState.names[3][3]);

        Menus.main = new Frame();
        // menu puts the special pitch panel first among Menus.main's content children.
        HalloweenPitch.menu();
        Panel panel = (Panel) Menus.main.content.children(0).get(0);
        assertTrue(HalloweenPitch.special(panel));

        GameSession.player = new Player();
        Request request = new Request();
        // Each of these is refused: type 7, a wrong kind or variant, or a third argument. Only
        // type 8 with exactly 3, 3 selects the pitch.
        for (int[] args : new int[][] {{7, 3, 3}, {8, 3, 2}, {8, 2, 3}, {8, 3, 3, 0}}) {
            request.type = args[0];
            request.args = java.util.Arrays.copyOfRange(args, 1, args.length);
            assertFalse(HalloweenPitch.action(GameSession.player, request));
        }
        assertFalse(HalloweenPitch.selected());
        request.args = new int[] {3, 3};
        assertTrue(HalloweenPitch.action(GameSession.player, request));
        assertTrue(HalloweenPitch.selected());

        // refresh gives the panel its draw position before draw paints it.
        Menus.main.refresh(0, false);
        HalloweenPitch.draw(panel);
        assertEquals(0x2D2234, PixelBuffer.pixels[(panel.drawY + 22) * 640 + panel.drawX + 40]);
    }

    @Test
    void surfaceAndGroundAreMoonlitWhileActive() {
        // The grass tile is a 2x1 sprite, one white pixel and one zero pixel, and it is the only
        // terrain cell.
        Sprite grass = new Sprite(2, 1, 0, 0, 2, 1, new int[] {0xFFFFFF, 0});
        Terrain.grid = new Sprite[][] {{grass}};
        // surface returns a moonlit copy in which white becomes 0x3F56B7 and zero stays zero. The
        // grid sprite itself is untouched, and a second call returns the same copy.
        Sprite lit = HalloweenPitch.surface(HalloweenPitch.baseSurface(0));
        assertArrayEquals(new int[] {0x3F56B7, 0}, lit.pixels);
        assertEquals(0xFFFFFF, grass.pixels[0]);
        assertSame(lit, HalloweenPitch.surface(grass));

        Backdrop.sprite = new Sprite(100, 400);
        java.util.Arrays.fill(Backdrop.sprite.pixels, 0xFFFFFF);
        // The client builds the backdrop with the frame buffer pointed at it.
        PixelBuffer.pixels = Backdrop.sprite.pixels;
        PixelBuffer.stride = PixelBuffer.clipX1 = 100;
        PixelBuffer.clipY1 = 400;
        // ground recolours the backdrop in place. Pixel 5050 (row 50, column 50) becomes moonlit
        // white, and columns 7 and 92 of rows 155 and 232 take two fixed colours.
        HalloweenPitch.ground();
        assertEquals(0x3F56B7, PixelBuffer.pixels[5050]);
        for (int column : new int[] {7, 92}) {
            assertEquals(0xCD702D, PixelBuffer.pixels[15500 + column]);
            assertEquals(0xBAAB89, PixelBuffer.pixels[23200 + column]);
        }

        // Outside zone row 0, surface returns the sprite unchanged; the row is then put back for
        // later tests.
        Zone.row = 1;
        assertSame(grass, HalloweenPitch.surface(grass));
        Zone.row = 0;
    }

    @Test
    void moonlightKeepsOnlyZeroAtZeroAndStaysWithinWhitesResult() {
        // Only zero maps to zero; the faintest blue, or an alpha byte alone, gives 1.
        assertEquals(0, HalloweenPitch.moonlight(0));
        assertEquals(1, HalloweenPitch.moonlight(0x000001));
        assertEquals(1, HalloweenPitch.moonlight(0xFF000000));
        // No channel of a pure primary or of white exceeds the matching channel of moonlit white,
        // 0x3F56B7.
        for (int color : new int[] {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFFFF}) {
            int lit = HalloweenPitch.moonlight(color);
            assertTrue(lit >> 16 <= 0x3F && (lit >> 8 & 255) <= 0x56 && (lit & 255) <= 0xB7);
        }
    }
}
