// Stand-in for the game client's screen limit; only what this project's files call.
final class Screen {
    static int limit;
}
