// Stand-in for the game client's owned-kit hint text; only what this project's files call.
final class OwnedText {
    static String ownedHint = "You own this kit.";
}
