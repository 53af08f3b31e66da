// Stand-in for the game client's font collection; the host's fonts are plain java.awt ones; only what this project's files call.
final class Fonts {
    static GameFont body = new GameFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 12));
    static GameFont font = new GameFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 12));
    static GameFont main = new GameFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, 13));
    static GameFont title = new GameFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, 16));
}
