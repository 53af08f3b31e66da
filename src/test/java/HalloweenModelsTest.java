/*
 * Checks HalloweenModels against the shared Halloween pitch flag. costume is true for a layout
 * that HalloweenPitch.read has flagged, or when its first argument is true. ball swaps a sprite
 * index only when the swapped-in sprite exists.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class HalloweenModelsTest {
    @Test
    void costumeAndBallFollowTheHalloweenPitch() {
        Model model = new Model();
        model.kind = 3;
        model.variant = 3;
        // read flags this kind 3, variant 3 model, and costume checks that flag.
        HalloweenPitch.read(model);
        assertTrue(HalloweenModels.costume(false, model));
        assertTrue(HalloweenModels.costume(true, new Model()));
        assertFalse(HalloweenModels.costume(false, new Model()));

        // ball consults the engine's layout, so the flagged model is installed there.
        Engine.instance = new Engine();
        Engine.instance.layout = model;
        Balls.sprites = new Sprite[9];
        assertEquals(2, HalloweenModels.ball(2));
        Balls.sprites[8] = new Sprite(1, 1);
        assertEquals(8, HalloweenModels.ball(2));
        // A one-sprite array has no index 8, so the index asked for comes back unchanged.
        Balls.sprites = new Sprite[] {new Sprite(1, 1)};
        assertEquals(5, HalloweenModels.ball(5));

        // A false kickabout.halloween property turns costumes off even for a flagged model;
        // finally clears it for later tests.
        System.setProperty("kickabout.halloween", "false");
        try {
            assertFalse(HalloweenModels.costume(false, model));
        } finally {
            System.clearProperty("kickabout.halloween");
        }
    }
}
