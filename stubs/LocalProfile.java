// Stand-in for the game client's local profile: the player's names; only what this project's files call.
final class LocalProfile {
    static String playerName;
    static String displayName;
}
