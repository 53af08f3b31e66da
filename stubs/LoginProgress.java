// Stand-in for the game client's login stage; only what this project's files call.
final class LoginProgress {
    static int stage;
}
