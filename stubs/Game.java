// Stand-in for the game client's shared packet and text font; only what this project's files call.
final class Game {
    static Packet packet;
    static GameFont text = new GameFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 13));
}
