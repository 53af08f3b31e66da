// Stand-in for the game client's label font and rank caption; the host's fonts are plain java.awt ones; only what this project's files call.
final class Labels {
    static GameFont small = new GameFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 11));
    static String rank = "Rank";
}
