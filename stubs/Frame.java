// Stand-in for the game client's menu frame: a position, a height and the panel group it shows.
final class Frame {
    int x;
    int height;
    PanelGroup content = new PanelGroup();

    void add(byte check, Panel panel) {
        content.children(0).add(panel);
    }

    // Places the shown panels relative to the frame.
    void refresh(int check, boolean active) {
        for (Component component : content.children(0)) {
            if (component instanceof Panel) {
                Panel panel = (Panel) component;
                panel.drawX = x + panel.x;
                panel.drawY = panel.y - panel.scroll;
            }
        }
    }
}
