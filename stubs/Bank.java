// Stand-in for the game client's bank: its widget.
final class Bank {
    static Widget widget;
}
