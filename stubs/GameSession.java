// Stand-in for the game client's session: the local player and its progress flags; only what this project's files call.
final class GameSession {
    static Player player = new Player();
    static Progress progress;

    static final class Progress {
        boolean[][] flags;
    }
}
