// Stand-in for the game client's screen base: the current screen, and each screen's kind and position.
abstract class Screens {
    static Screens current;
    static Sprite buttonSprite;
    // The lobby screen's name, as the menus name the screens they load sprites for.
    static String lobby = "lobby";
    int x;
    int kind;
}
