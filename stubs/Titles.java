// Stand-in for the game client's titles: the title font.
final class Titles {
    static GameFont title;
}
