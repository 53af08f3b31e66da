// Stand-in for the game client's captions: the caption font.
final class Captions {
    static GameFont caption;
}
