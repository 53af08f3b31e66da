// Stand-in for the game client's last read win count; only what this project's files call.
final class WinStats {
    static int won;
}
