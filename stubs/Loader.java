// Stand-in for the game client's loader: the load still pending; only what this project's files call.
final class Loader {
    static Loader pending;
}
