// Stand-in for the game client's terrain sprites by zone row and tile column; only what this project's files call.
final class Terrain {
    static Sprite[][] grid;
}
