// Stand-in for the game client's login tick count; only what this project's files call.
final class LoginTicks {
    static int elapsed;
}
