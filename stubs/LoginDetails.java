// Stand-in for the game client's login details: storing them stands for the client's connection to the game, which puts the client in game.
final class LoginDetails {
    static String identity;

    static void store(boolean flag, String text, String identity, int code) {
        LoginDetails.identity = identity;
        ClientState.current = GameState.inGame;
        System.out.println("[client] in game as " + identity);
    }
}
