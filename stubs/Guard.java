// Stand-in for the game client's busy guard: whether an action is still in progress.
final class Guard {
    static boolean isBusy(int check) {
        return false;
    }
}
