// Stand-in for the game client's cancel label; only what this project's files call.
final class CancelLabels {
    static String cancel = "Cancel";
}
