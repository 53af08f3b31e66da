// Stand-in for the game client's button labels; only what this project's files call.
final class ButtonLabels {
    static String ok = "Ok";
}
