// Stand-in for the game client's plain text font slot; the host's fonts are plain java.awt ones; only what this project's files call.
final class TextFonts {
    static GameFont plain = new GameFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 12));
}
