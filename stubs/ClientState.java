// Stand-in for the game client's state holder: its current state, a widget, a text and the pitch names; only what this project's files call.
final class ClientState {
    static volatile GameState current;
    static Widget widget;
    static String text;
    static String[][] names;
}
