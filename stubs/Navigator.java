// Stand-in for the game client's navigator: opens a menu screen.
final class Navigator {
    static void open(int screen, int check, boolean back, int tab) {
    }
}
