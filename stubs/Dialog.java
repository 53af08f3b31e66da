// Stand-in for the game client's dialog: a titled message with buttons.
class Dialog {
    Dialog(int id, Sprite icon, String title, String message) {
    }

    void setButtons(int check, String[] labels, int key) {
    }

    // Any button closes the dialog.
    void onButton(int index, int button) {
        if (Dialogs.active == this) {
            Dialogs.active = null;
        }
    }
}
