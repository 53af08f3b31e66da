// Stand-in for the game client's current zone row; only what this project's files call.
final class Zone {
    static int row;
}
