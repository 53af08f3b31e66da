// Stand-in for the game client's overlays: the overlays in drawing order, each given the keys, a tick and a render every frame.
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class Overlays {
    private static final List<Overlay> overlays = new CopyOnWriteArrayList<>();

    static void add(boolean front, Overlay overlay) {
        if (front) {
            overlays.add(0, overlay);
        } else {
            overlays.add(overlay);
        }
    }

    static void keyTyped(int code, int modifiers, char typed) {
        for (Overlay overlay : overlays) overlay.keyTyped(code, modifiers, typed);
    }

    static void tick(int cursorX, boolean clicked) {
        for (Overlay overlay : overlays) overlay.tick(cursorX, clicked);
    }

    static void render(int gapY) {
        for (Overlay overlay : overlays) overlay.render(gapY);
    }
}
