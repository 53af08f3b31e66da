// Stand-in for the game client's plain font slot; the host's fonts are plain java.awt ones; only what this project's files call.
final class FontSet {
    static GameFont plain = new GameFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 11));
}
