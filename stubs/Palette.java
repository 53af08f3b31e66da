// Stand-in for the game client's kit palette: the colour of each of the 32 kit colour indices as packed hsl (15 is black, 17 orange); only what this project's files call.
final class Palette {
    static int[] SECONDARY = {
        122, 96, 64, 34, 1980, 1954, 64220, 58172, 51880, 49739, 44824, 43956, 39632, 34620, 31524, 4,
        22298, 6076, 22446, 17342, 11208, 9140, 8808, 6600, 5794, 4628, 2904, 65178, 12964, 25178, 49632, 41108
    };
}
