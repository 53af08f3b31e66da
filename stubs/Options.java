// Stand-in for the game client's options menu: its widget.
final class Options {
    static Widget widget;
}
