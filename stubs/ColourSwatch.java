// Stand-in for the game client's colour swatch: a widget for one kit colour of a palette pane (pane 0 sets colour 1, pane 1 colour 2).
final class ColourSwatch extends Widget {
    final PlayerData player;
    final int pane;
    int colour;

    ColourSwatch(PlayerData player, int pane, int index) {
        this.player = player;
        this.pane = pane;
        colour = index;
    }

    boolean isSelected(boolean check) {
        return colour == (pane == 0 ? player.colour1 : player.colour2);
    }

    // The colour inset 2 px, in a white frame when selected.
    void draw(int check) {
        if (isSelected(false)) PixelBuffer.fillRect(left, top, width, height, 0xFFFFFF);
        PixelBuffer.fillRect(left + 2, top + 2, width - 4, height - 4, Rasterizer.colourTable[Palette.SECONDARY[colour]]);
    }
}
