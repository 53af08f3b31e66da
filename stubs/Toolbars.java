// Stand-in for the game client's toolbars: the toolbar widget.
final class Toolbars {
    static Widget widget;
}
