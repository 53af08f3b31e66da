// Stand-in for the game client's tank order: its table.
final class TankOrder {
    static int[] table;
}
