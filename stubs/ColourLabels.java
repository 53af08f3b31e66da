// Stand-in for the game client's colour palette titles; only what this project's files call.
final class ColourLabels {
    static String[] titles = {"Colour 1", "Colour 2"};
}
