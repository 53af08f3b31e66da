// Stand-in for the game client's ranking node: its id, own totals and the sorted tables; only what this project's files call.
final class Ranking {
    int k;
    /** True once all rows have arrived. */
    boolean e;
    int f;
    int m;
    int h;
    int j;
    String[][] i;
    int[][] o;

    static void publish(byte dummy) {
    }
}
