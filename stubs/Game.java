// Stand-in for the game client's shared packet and text font; only what this project's files call.
final class Game {
    static Packet packet;
    static GameFont text;
}
