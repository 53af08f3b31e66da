// Stand-in for the game client's login retry count; only what this project's files call.
final class LoginRetries {
    static int count;
}
