// Stand-in for the game client's lobby: its widget and its stage.
final class Lobby {
    static Widget lobbyWidget;
    static int stage;
}
