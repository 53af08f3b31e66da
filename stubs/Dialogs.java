// Stand-in for the game client's dialogs: the dialog showing and the dialog widget.
final class Dialogs {
    static Dialog active;
    static Widget widget;

    void show(Dialog dialog, int mode) {
        active = dialog;
    }
}
