// Stand-in for the game client's buttons: makes arrow buttons.
final class Buttons {
    static Widget arrow(boolean vertical) {
        return new Widget();
    }
}
