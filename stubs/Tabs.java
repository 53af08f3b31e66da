// Stand-in for the game client's tabs: the tab panel widget.
final class Tabs {
    static Widget panel;
}
