// Stand-in for the game client's palettes: hsl colour per kit colour index and the default widget style; only what this project's files call.
final class Palettes {
    static int[] hslColours;
    static Widget defaultWidget = new Widget();
}
