/*
 * Drives KitInterface through a scripted screen. open fills the player data, the offered kits and
 * the camera, then builds and populates the screen. frame feeds one tick of mouse state to update.
 * Private fields are read by reflection to check the kit list, the preview label and the preview
 * mesh. Further tests cover list scrolling and the static track-loading and release helpers.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.stream.IntStream;
import org.junit.jupiter.api.Test;

class KitInterfaceTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh screen.
     */
    final KitInterface kits = new KitInterface();

    // Opens the screen offering kits 3, hidden 25, 28 and count more, with preview kits Alpha, Gamma and
    // Zeta unlocked among nine.
    void open(int count) {
        PlayerData.current = new PlayerData(9);
        for (int slot : new int[] {0, 2, 5}) {
            PlayerData.current.timers[slot].locked = false;
            // slot / 2 gives 0, 1 and 2 for slots 0, 2 and 5, so the three unlocked slots are
            // named Alpha, Gamma and Zeta.
            PlayerData.current.timers[slot].name = "Alpha Gamma Zeta".split(" ")[slot / 2];
        }
        KitCatalogue.offered = new KitOption[3 + count];
        for (int i = 0; i < KitCatalogue.offered.length; i++) {
            // Only the second entry, kit 25, gets the true flag; it is the hidden one. The id
            // table has seven entries, so count can be at most 4.
            KitDefinition kit = new KitDefinition(-1, -1, i == 1, -1, "0");
            kit.id = new int[] {3, 25, 28, 4, 5, 6, 7}[i];
            KitCatalogue.offered[i] = kit;
        }
        Camera.params = new int[4];
        kits.build(-38);
        kits.populate(0, 0, true);
    }

    /**
     * Reads a private field of the shared screen by name.
     */
    Object get(String name) throws ReflectiveOperationException {
        Field field = KitInterface.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(kits);
    }

    void frame(int x, int y, boolean held, boolean click) {
        Widget.mouseX = x;
        // Both mouse y fields are set so that every reader sees the same position.
        Widget.mouseY = Mouse.y = y;
        Widget.mouseDown = held;
        kits.update((byte) -40, click);
    }

    @Test
    void screenListsKitsAndClicksPickColoursKitsAndPreviews() throws ReflectiveOperationException {
        open(0);
        Widget list = (Widget) get("listContent");
        ItemEntity second = (ItemEntity) list.children.first(0);
        // The hidden kit 25 is skipped, so the second child is kit 28 and the list ends after it.
        // Its x is 81 (5 + 64 + 12).
        second = (ItemEntity) list.children.next(0);
        assertNull(list.children.next(0));
        assertEquals(28, second.kit.id);
        assertEquals(5 + 64 + 12, second.x);
        // The preview starts at the first unlocked slot, numbered 1.
        assertEquals("1: Alpha", get("selectedLabel"));

        // These two clicks on the swatches set colour 1 to 5 and colour 2 to 17.
        frame(139, 265, false, true);
        frame(51, 376, false, true);
        assertEquals(5, PlayerData.current.colour1);
        assertEquals(17, PlayerData.current.colour2);
        // The buffer is cleared so the checks below see only what render and drawPreview draw.
        Arrays.fill(PixelBuffer.pixels, 0);
        kits.render(0, false);
        kits.drawPreview(false, 100);
        // The chosen swatch is framed, entries are boxed and the preview, labelled, wears colour 1.
        assertEquals(0xFFFFFF, PixelBuffer.pixels[261 * 640 + 135]);
        assertNotEquals(0, PixelBuffer.pixels[125 * 640 + 70]);
        assertEquals((short) Palette.SECONDARY[5], ((Mesh) get("previewKit")).colours[0]);
        // Scans rows 418 to 431 and columns 501 to 564 for white label pixels.
        assertTrue(IntStream.range(418 * 640, 432 * 640).anyMatch(i -> i % 640 > 500 && i % 640 < 565 && PixelBuffer.pixels[i] == 0xFFFFFF));

        // The preview arrows, the wheel in its zone and keys 96 and 97 step through the preview kits.
        frame(545, 450, false, true);
        assertEquals("2: Gamma", get("selectedLabel"));
        frame(515, 450, false, true);
        frame(515, 450, false, true);
        PanelLayout.wheelZoneTop = 480;
        MouseWheel.delta = 1;
        frame(515, 470, false, false);
        MouseWheel.delta = 0;
        assertEquals("1: Alpha", get("selectedLabel"));
        kits.handleKey(96, -10, ' ');
        assertEquals("3: Zeta", get("selectedLabel"));

        // Kit 28 opens the style picker, which takes the screen's input until closed.
        frame(150, 150, false, true);
        frame(161, 265, false, true);
        assertEquals(5, PlayerData.current.colour1);
        HalloweenKit.reset();
        frame(161, 265, false, true);
        assertEquals(6, PlayerData.current.colour1);
    }

    @Test
    void arrowsAndWheelScrollTheListWithinItsEnds() throws ReflectiveOperationException {
        // Seven entries make the list wider than its view, so there is room to scroll.
        open(4);
        Widget list = (Widget) get("listContent"), left = (Widget) get("leftButton");
        // A frame with no input lets the arrows take their state; at the start the left arrow is
        // disabled.
        frame(0, 0, false, false);
        assertFalse(left.enabled);
        // Held, the right arrow moves the list 16 px every other tick, up to its end.
        for (int tick = 0; tick < 4; tick++) frame(370, 140, true, false);
        // Four held ticks give two moves of 16 px each, so the list is at -32.
        assertEquals(-32, list.scrollX);
        assertTrue(left.enabled);
        for (int tick = 0; tick < 20; tick++) frame(370, 140, true, false);
        // The end stops the list where its right edge meets the 290 px view. For example, a 500 px
        // list stops at -210.
        assertEquals(290 - list.width, list.scrollX);
        // The wheel over the list scrolls it back, not past the start.
        MouseWheel.delta = -2;
        frame(100, 150, false, false);
        // A wheel delta of -2 moves back 32 px, which is 16 px per notch.
        assertEquals(290 - list.width + 32, list.scrollX);
        for (int tick = 0; tick < 10; tick++) frame(100, 150, false, false);
        MouseWheel.delta = 0;
        assertEquals(0, list.scrollX);
    }

    @Test
    void tracksLoadOnceFoundAndStaticsRelease() {
        // This sets up only the sound and archive state that loadKit reaches.
        MusicTracks.loaded = new boolean[2];
        SoundSystem.player = new SoundSystem.Mixer();
        SoundSystem.player.channels = new SoundSystem.Channel[] {new SoundSystem.Channel()};
        MusicArchives.index = new byte[3][];
        SampleArchives.data = new byte[0][];
        // TrackIds maps track 1 to archive entry 2.
        TrackIds.ids = new int[] {0, 2};
        // Track 1 is archive entry 2: missing, then there, then remembered.
        assertFalse(KitInterface.loadKit(101, 1) || MusicTracks.loaded[1]);
        MusicArchives.index[2] = new byte[0];
        assertTrue(KitInterface.loadKit(101, 1));
        MusicArchives.index = null;
        assertTrue(KitInterface.loadKit(101, 1));

        // The texts and flags are saved and put back afterwards, because releaseStatics nulls
        // these statics and later test classes in the same JVM would see the nulls.
        String[] texts = {KitInterface.unlockMessage, KitInterface.sellLabel, KitInterface.ratingMessage, KitInterface.pitchLabel};
        boolean[] flags = KitInterface.kitFlags;
        KitInterface.sharedState = new Sprite(1, 1);
        KitInterface.releaseStatics(8);
        assertTrue(Arrays.asList(KitInterface.unlockMessage, KitInterface.sellLabel, KitInterface.ratingMessage, KitInterface.pitchLabel,
                KitInterface.kitFlags, KitInterface.sharedState).stream().allMatch(field -> field == null));
        KitInterface.unlockMessage = texts[0];
        KitInterface.sellLabel = texts[1];
        KitInterface.ratingMessage = texts[2];
        KitInterface.pitchLabel = texts[3];
        KitInterface.kitFlags = flags;
    }
}
