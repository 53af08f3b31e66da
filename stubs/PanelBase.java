// Stand-in for the game client's sliding menu panel: the screen base its panels extend.
abstract class PanelBase extends Screens {
    static String lost = "Lost";
    int originX;
    int slideOffset;

    static void refresh(int check) {
    }

    static void resetClip(int check) {
        Shapes.fill(PixelBuffer.width, check, 0, PixelBuffer.height, 0);
    }

    void build(int mode) {
    }

    void populate(int base, int mode, boolean visible) {
    }

    void update(byte step, boolean active) {
    }

    void render(int layer, boolean flag) {
    }

    void drawPreview(boolean flag, int check) {
    }

    boolean handleKey(int key, int check, char typed) {
        return false;
    }
}
