// Stand-in for the game client's match screen: its instance and state; only what this project's files call.
final class MatchScreen extends Screens {
    static MatchScreen instance;
    GameState state;
}
