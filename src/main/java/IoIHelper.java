/**
 * Writes the given int straight into Cursor.x, with no checks.
 */
final class IoIHelper {
    static void setIX(int v) { Cursor.x = v; }
}
