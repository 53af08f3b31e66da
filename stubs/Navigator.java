// Stand-in for the game client's navigator: opens a menu screen.
final class Navigator {
    // The opened menu screen becomes the current screen; its kind is the screen asked for.
    static void open(int screen, int check, boolean back, int tab) {
        MenuScreen menu = new MenuScreen();
        menu.kind = screen;
        Screens.current = menu;
    }
}
