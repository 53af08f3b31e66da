// Stand-in for the game client's keyboard state.
final class Keyboard {
    static boolean blocked;
}
