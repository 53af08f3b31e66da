// Stand-in for the game client's filters: the filter widget.
final class Filters {
    static Widget widget;
}
