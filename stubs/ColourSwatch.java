// Stand-in for the game client's colour swatch: a widget for one kit colour of a palette pane.
final class ColourSwatch extends Widget {
    int colour;

    ColourSwatch(PlayerData player, int pane, int index) {
        colour = index;
    }

    boolean isSelected(boolean check) {
        return false;
    }

    void draw(int check) {
    }
}
