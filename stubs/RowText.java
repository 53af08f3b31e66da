// Stand-in for the game client's pitch row text; only what this project's files call.
final class RowText {
    static String rowText = "Play more matches to unlock these pitches.";
}
