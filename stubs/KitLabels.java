// Stand-in for the game client's kit menu label; only what this project's files call.
final class KitLabels {
    static String heading = "Kits";
}
