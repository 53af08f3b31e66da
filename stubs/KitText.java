// Stand-in for the game client's kit hint text; only what this project's files call.
final class KitText {
    static String kitHint = "Unlock this kit to wear it.";
}
