// Stand-in for the game client's player stats stream: bytes and the read position; only what this project's files call.
final class PlayerStats {
    byte[] data;
    int offset;
}
