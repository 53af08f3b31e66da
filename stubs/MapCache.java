// Stand-in for the game client's map cache: the cached map data.
final class MapCache {
    static Object mapData;
}
