// Stand-in for the game client's login details: storing them stands for the client's connection to the game, which puts the client in game.
final class LoginDetails {
    static boolean flag;
    static String text;
    static String identity;
    static int code;

    static void store(boolean flag, String text, String identity, int code) {
        LoginDetails.flag = flag;
        LoginDetails.text = text;
        LoginDetails.identity = identity;
        LoginDetails.code = code;
        ClientState.current = GameState.inGame;
        System.out.println("[client] in game as " + identity);
    }
}
