// Stand-in for the game client's login identity; only what this project's files call.
final class LoginIdentity {
    static String name;
}
