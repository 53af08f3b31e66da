// Stand-in for the game client's "won" column label; only what this project's files call.
final class WonLabel {
    static String text = "Won";
}
