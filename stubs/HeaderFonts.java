// Stand-in for the game client's bold header font slot; the host's fonts are plain java.awt ones; only what this project's files call.
final class HeaderFonts {
    static GameFont bold = new GameFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, 16));
}
