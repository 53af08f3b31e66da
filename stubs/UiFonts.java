// Stand-in for the game client's interface bold font slot; the host's fonts are plain java.awt ones; only what this project's files call.
final class UiFonts {
    static GameFont bold = new GameFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, 12));
}
