// Stand-in for the game client's current tile column; only what this project's files call.
final class Tile {
    static int column;
}
