// Stand-in for the game client's tank data: its buffer.
final class TankData {
    static int[] buffer;
}
