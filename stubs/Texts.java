// Stand-in for the game client's rankings texts; only what this project's files call.
final class Texts {
    static String noData = "No rankings data yet";
}
