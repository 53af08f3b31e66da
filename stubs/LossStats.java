// Stand-in for the game client's last read loss count; only what this project's files call.
final class LossStats {
    static int lost;
}
