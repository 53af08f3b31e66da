// Stand-in for the game client's titles: the title font.
final class Titles {
    static GameFont title = new GameFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, 16));
}
