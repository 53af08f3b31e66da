// Stand-in for the game client's "drawn" column label; only what this project's files call.
final class DrawnLabel {
    static String text = "Drawn";
}
