// Stand-in for the game client's report form: its widget.
final class Report {
    static Widget widget;
}
