// Stand-in for the game client's UI state: the modal widget, and applying a stage's UI.
final class Ui {
    static Widget modal;
    // The stage whose UI was applied last, -1 before any.
    static int applied = -1;

    static void apply(int stage, int check, int limit, int phase) {
        applied = stage;
    }
}
