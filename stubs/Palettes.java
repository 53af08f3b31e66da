// Stand-in for the game client's palettes: hsl colour per kit colour index (Palette's own table) and the default widget style; only what this project's files call.
final class Palettes {
    static int[] hslColours = Palette.SECONDARY;
    static Widget defaultWidget = new Widget();
}
