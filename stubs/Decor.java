// Stand-in for the game client's decor: the card widget that gets decorated.
final class Decor {
    static Widget cardWidget;
}
