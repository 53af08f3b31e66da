// Stand-in for the game client's feature switches.
final class Features {
    static boolean enabled(byte feature) {
        return false;
    }
}
