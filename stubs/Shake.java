// Stand-in for the game client's camera shake; only what this project's files call.
final class Shake {
    static double amount;
}
