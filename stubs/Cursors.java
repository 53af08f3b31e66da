// Stand-in for the game client's cursor sprites: the item sprites.
final class Cursors {
    static Sprite[] items;
}
