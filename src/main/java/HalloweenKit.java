/*
 * Adds two pumpkin kits with ids 28 and 29 whose colours are fixed to black and orange, in
 * opposite order. catalogue enlarges the kit table to hold them and may offer kit 28. Choosing a
 * pumpkin kit opens a modal with two styles and a cancel button; update handles its clicks each
 * frame and draw renders it. The colour setters skip any change while a pumpkin kit is worn,
 * keeping the colours locked.
 */
import java.util.Arrays;

public final class HalloweenKit {
    /**
     * Indices into Palettes.hslColours.
     */
    static final int BLACK = 15;
    static final int ORANGE = 17;

    private static boolean open;
    private static Widget modal;
    private static Widget first;
    private static Widget second;
    private static Widget cancel;

    static boolean pumpkin(int kit) {
        return kit == 28 || kit == 29;
    }

    /**
     * Kit 28 gets BLACK as its primary colour and kit 29 ORANGE; secondary gives the reverse.
     */
    static int primary(int kit, int original) {
        return !pumpkin(kit)
                ? original : kit == 28 ? BLACK : ORANGE;
    }

    static int secondary(int kit, int original) {
        return !pumpkin(kit)
                ? original : kit == 28 ? ORANGE : BLACK;
    }

    static int primaryHsl(int kit, int original) {
        return pumpkin(kit) ? Palettes.hslColours[primary(kit, 0)] : original;
    }

    static int secondaryHsl(int kit, int original) {
        return pumpkin(kit) ? Palettes.hslColours[secondary(kit, 0)] : original;
    }

    static void catalogue() {
        KitDefinition[] base = KitCatalogue.kits;
        // The copy holds at least 30 entries so ids 28 and 29 fit; a longer table keeps all of its
        // entries.
        KitCatalogue.kits = Arrays.copyOf(base, Math.max(30, base.length));
        // Pads only the gap between the old length and 28; nothing is padded if the table already
        // reached 28.
        for (int id = base.length; id < 28; id++) {
            KitCatalogue.kits[id] = new KitDefinition(-1, -1, true, 0, "0");
            KitCatalogue.kits[id].id = id;
        }
        // The two Halloween kits take ids 28 and 29.
        for (int id = 28; id <= 29; id++) {
            KitDefinition kit = new KitDefinition(-1, -1, false, -1, "0");
            kit.id = id;
            KitCatalogue.kits[id] = kit;
        }
        // The property defaults to true; only kit 28 is offered, and choosing it opens the modal
        // that allows both styles.
        if (Boolean.parseBoolean(System.getProperty("kickabout.halloween", "true"))) {
            KitCatalogue.offered = Arrays.copyOf(KitCatalogue.offered, KitCatalogue.offered.length + 1);
            KitCatalogue.offered[KitCatalogue.offered.length - 1] = KitCatalogue.kits[28];
        }
    }

    static void choose(int id, byte layout) {
        if (!pumpkin(id)) {
            Kits.select(id, layout);
            return;
        }
        // Full-screen 640×480 modal holding the three buttons, each 34 high.
        modal = new Widget();
        modal.init(true, 640, 0, 0, 480);
        first = button(180, 190, 280);
        second = button(180, 235, 280);
        cancel = button(255, 288, 130);
        open = true;
    }

    private static Widget button(int left, int top, int width) {
        Widget widget = new Widget();
        widget.init(true, width, left, top, 34);
        modal.addChild((byte) -104, widget);
        return widget;
    }

    static void reset() {
        open = false;
    }

    static void kitUpdate(ItemEntity entity, int id, boolean selected) {
        entity.applyKit(id, selected);
        // The notice is skipped while the modal is open.
        if (!open && entity.kitFresh && pumpkin(entity.kitDef.id))
            Notices.post((byte) -67, "Happy Halloween!");
    }

    static boolean update(KitInterface kits, boolean clicked) {
        if (!open) return false;
        // Follows the kit screen's horizontal origin so clicks line up with where draw places the
        // buttons.
        modal.offsetX = kits.originX;
        modal.update(0, clicked);
        // If both styles are clicked in the same frame, style 1 wins.
        int chosen = first.clicks != 0 ? 28 : second.clicks != 0 ? 29 : -1;
        if (chosen != -1) {
            Kits.select(chosen, (byte) -38);
            Colour1.set(123, primary(chosen, 0));
            Colour2.set((byte) 74, secondary(chosen, 0));
            open = false;
        } else if (cancel.clicks != 0) open = false;
        // Returns true whenever the modal was open on entry, including the frame in which it
        // closes.
        return true;
    }

    static void colour1(int check, int colour) {
        if (!pumpkin(GameSession.player.kit)) Colour1.set(check, colour);
    }

    static void colour2(byte check, int colour) {
        if (!pumpkin(GameSession.player.kit)) Colour2.set(check, colour);
    }

    static void draw(KitInterface kits) {
        if (pumpkin(GameSession.player.kit)) {
            PixelBuffer.fill(kits.originX + 25, 83, 345, 21, 0x17_10_19, 240);
            Labels.small.draw("Halloween kit - colours locked",
                    kits.originX + 32, 98, 0xff_a0_40, -1);
        }
        if (!open) return;
        PixelBuffer.fill(kits.originX, 0, 640, 480, 0, 180);
        PixelBuffer.fillRounded(kits.originX + 155, 128, 330, 210, 0x0a, 0x24_1a_2b, 256);
        Labels.small.drawCentred("HALLOWEEN KIT", kits.originX + 320, 156, 0xff_a0_40, -1);
        Labels.small.drawCentred("Choose your style", kits.originX + 320, 177, 0xff_ff_ff, -1);
        drawButton(first, "Style 1: Black / Orange pumpkin", kits.originX);
        drawButton(second, "Style 2: Orange / Black pumpkin", kits.originX);
        drawButton(cancel, "Cancel", kits.originX);
    }

    private static void drawButton(Widget widget, String label, int originX) {
        PixelBuffer.fillRounded(originX + widget.x, widget.y, widget.width,
                widget.height, 0x06, widget.hovered ? 0x9e_44_0a : 0x59_33_26, 256);
        Labels.small.drawCentred(label, originX + widget.x + widget.width / 2,
                widget.y + 22, 0xff_ff_ff, -1);
    }
}
