// Stand-in for the game client's unlock flags; only what this project's files call.
final class UnlockState {
    static int flags;
}
