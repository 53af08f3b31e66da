// Stand-in for the game client's menu frame: a position, a height and the panel group it shows.
final class Frame {
    int x;
    int height;
    PanelGroup content = new PanelGroup();

    void add(byte check, Panel panel) {
        content.children(0).add(panel);
    }

    // Places the shown panels in the frame's content area, 25 pixels in from the frame's x and
    // 100 down, below its tabs: a panel at (0, 10) puts its card (17 below it) in the first slot at
    // (x + 25, 127), where the Custom page's cards sit.
    void refresh(int check, boolean active) {
        for (Component component : content.children(0)) {
            if (component instanceof Panel) {
                Panel panel = (Panel) component;
                panel.drawX = x + 25 + panel.x;
                panel.drawY = 100 + panel.y - panel.scroll;
            }
        }
    }
}
