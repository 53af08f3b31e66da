// Stand-in for the game client's scrollers: the scroller widget.
final class Scrollers {
    static Widget widget;
}
