// Stand-in for the game client's cards: the card widget.
final class Cards {
    static Widget widget;
}
