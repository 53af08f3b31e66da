// Stand-in for the game client's scoreboard: both scores and the leading side; only what this project's files call.
final class Scoreboard {
    int[] scores = new int[2];
    int leader = -1;
}
