// Stand-in for the game client's engine: its running instance, its layout and its paused and ready flags; only what this project's files call.
final class Engine {
    static Engine instance;
    static boolean paused;
    static boolean ready;
    Layout layout;
}
