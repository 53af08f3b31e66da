// Stand-in for the game client's packet: bytes with a read position n; only what this project's files call.
import java.nio.charset.StandardCharsets;

final class Packet {
    /** Column x offsets of the rankings table. */
    static int[] columns = {164, 204, 244, 284, 324};

    byte[] data;
    int n;

    int readUByte(byte dummy) {
        return data[n++] & 0xFF;
    }

    /** Reads bytes up to a zero byte, one char per byte. */
    String readString(int dummy) {
        int start = n;
        while (data[n] != 0)
            n++;
        String s = new String(data, start, n - start, StandardCharsets.ISO_8859_1);
        n++;
        return s;
    }
}
