// Stand-in for the game client's screen base: the current screen, and each screen's kind and position.
abstract class Screens {
    static Screens current;
    static Sprite buttonSprite;
    static String lobby;
    int x;
    int kind;
}
