/**
 * Reads and writes Cursor.elapsed as a long, with no checks.
 */
final class JdIHelper {
    static void setIZ(long v) { Cursor.elapsed = v; }
    static long getIZ() { return Cursor.elapsed; }
}
