// Stand-in for the game client's widget state: the widget in focus.
final class WidgetState {
    static Widget current;
}
