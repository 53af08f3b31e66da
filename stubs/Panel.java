// Stand-in for the game client's menu panel: a tile with a kind, a variant and a place in its frame.
final class Panel extends Widget {
    int kindId;
    int variantId;
    int padding;
    int drawX;
    int drawY;
    int scroll;
    boolean visible;

    Panel(Player player, int x, int y) {
        this.x = x;
        this.y = y;
    }

    void setScroll(int scroll) {
        this.scroll = scroll;
    }
}
