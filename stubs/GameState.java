// Stand-in for the game client's game state: the in-game state and a state's mode; only what this project's files call.
final class GameState {
    static final GameState inGame = new GameState();
    int mode;
}
