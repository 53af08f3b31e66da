// Stand-in for the game client's popups: the popup widget.
final class Popups {
    static Widget widget;
}
