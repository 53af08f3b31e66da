// Stand-in for the game client's kit palette: the secondary colour per kit colour index; only what this project's files call.
final class Palette {
    static int[] SECONDARY;
}
