// Stand-in for the game client's local profile: the player's name; only what this project's files call.
final class LocalProfile {
    static String displayName;
}
