// Stand-in for the game client's session player: its name key; only what this project's files call.
final class SessionPlayer {
    static long nameKey;
}
