// Stand-in for the game client's captions: the caption font.
final class Captions {
    static GameFont caption = new GameFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, 9));
}
