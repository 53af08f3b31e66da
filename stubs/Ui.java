// Stand-in for the game client's UI state: the modal widget, and applying a stage's UI.
final class Ui {
    static Widget modal;

    static void apply(int stage, int check, int limit, int phase) {
    }
}
