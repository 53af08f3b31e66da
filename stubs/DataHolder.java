// Stand-in for the game client's data holder: the active data.
final class DataHolder {
    static Object activeData;
}
