// Stand-in for the game client's menus: the main menu frame.
final class Menus {
    static Frame main = new Frame();
}
