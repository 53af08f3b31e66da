/*
 * Checks AuthWire framing in both directions: the byte layout of a request, the limits
 * encodeRequest enforces, and how readReply rejects bad replies. It also checks how roundTrip
 * matches a reply to its request id. reply builds raw reply frames by hand with a declared length
 * that can differ from the message, so truncated and oversize frames can be made. The last test
 * goes through a real LoginServer on loopback.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class AuthWireTest {

    /**
     * 4 magic bytes, version, 8-byte id, status, 16-bit big-endian length, then the message:
     * "taken" gives 4+1+8+1+2+5 = 21 bytes.
     */
    static byte[] reply(int version, byte[] id, int status, int declaredLength, byte[] message) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(AuthWire.MAGIC);
        out.write(version);
        out.writeBytes(id);
        out.write(status);
        // write keeps only the low 8 bits, so these two lines emit the high then the low byte.
        out.write(declaredLength >>> 8);
        out.write(declaredLength);
        out.writeBytes(message);
        return out.toByteArray();
    }

    @Test
    void requestFrameLayout() {
        byte[] id = {1, 2, 3, 4, 5, 6, 7, 8};
        byte[] frame = AuthWire.encodeRequest(AuthWire.ACTION_CREATE, id,
                new byte[][] {AuthWire.utf8("Ann"), AuthWire.utf8("pw")});
        assertArrayEquals(AuthWire.MAGIC, Arrays.copyOfRange(frame, 0, 4));
        assertEquals(1, frame[4]);
        assertEquals(AuthWire.ACTION_CREATE, frame[5]);
        assertArrayEquals(id, Arrays.copyOfRange(frame, 6, 14));
        // Bytes 14-17 hold the body length as 4 big-endian bytes: Ann as 2+3 plus pw as 2+2 makes
        // 9.
        assertArrayEquals(new byte[] {0, 0, 0, 9}, Arrays.copyOfRange(frame, 14, 18));
        // Each field is a 2-byte length then its UTF-8 bytes, so the frame is 18 + 9 = 27 bytes.
        assertArrayEquals(new byte[] {0, 3, 'A', 'n', 'n', 0, 2, 'p', 'w'}, Arrays.copyOfRange(frame, 18, 27));
        assertEquals(27, frame.length);
    }

    @Test
    void encodeRequestLimits() {
        byte[] id = new byte[8];
        // An id that isn't 8 bytes, more than 8 fields, or a field over 512 bytes is refused.
        assertThrows(IllegalArgumentException.class, () -> AuthWire.encodeRequest(1, new byte[7], new byte[0][]));
        assertThrows(IllegalArgumentException.class, () -> AuthWire.encodeRequest(1, id, new byte[9][0]));
        assertThrows(IllegalArgumentException.class, () -> AuthWire.encodeRequest(1, id, new byte[][] {new byte[513]}));
        // The largest accepted frame, 8 fields of 512 bytes, is 18 + 8*(2+512) = 4130 bytes.
        assertEquals(18 + 8 * 514, AuthWire.encodeRequest(1, id, new byte[8][512]).length);
    }

    @Test
    void readsGoodReply() throws IOException {
        byte[] id = {9, 9, 9, 9, 9, 9, 9, 9};
        AuthWire.Reply r = AuthWire.readReply(new ByteArrayInputStream(reply(1, id, 3, 5, AuthWire.utf8("taken"))));
        assertArrayEquals(id, r.requestId);
        assertEquals(3, r.status);
        assertEquals("taken", r.message);
        assertFalse(r.isPush());
    }

    @Test
    void readReplyErrors() {
        byte[] id = new byte[8];
        byte[] badMagic = reply(1, id, 0, 0, new byte[0]);
        badMagic[0] = 'X';
        assertEquals("bad reply magic", assertThrows(IOException.class,
                () -> AuthWire.readReply(new ByteArrayInputStream(badMagic))).getMessage());
        // Version 2 and a declared length of 513 are both refused, the first before the body and
        // the second by its size.
        assertTrue(assertThrows(IOException.class, () -> AuthWire.readReply(
                new ByteArrayInputStream(reply(2, id, 0, 0, new byte[0])))).getMessage().contains("version"));
        assertTrue(assertThrows(IOException.class, () -> AuthWire.readReply(
                new ByteArrayInputStream(reply(1, id, 0, 513, new byte[0])))).getMessage().contains("too large"));
        // Five bytes end inside the header, and the EOFException comes back as the cause of an
        // IOException.
        IOException closed = assertThrows(IOException.class,
                () -> AuthWire.readReply(new ByteArrayInputStream(new byte[5])));
        assertInstanceOf(EOFException.class, closed.getCause());
        // A body shorter than its declared length throws the EOFException itself.
        assertThrows(EOFException.class, () -> AuthWire.readReply(
                new ByteArrayInputStream(reply(1, id, 0, 4, AuthWire.utf8("ab")))));
    }

    /** A peer that answers the request it was sent with the given id, or echoes the request's own. */
    static AuthWire.Reply trip(byte[] answerId) throws IOException {
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        InputStream in = new InputStream() {
            ByteArrayInputStream answer;
            @Override public int read() throws IOException {
                if (answer == null) {
                    // Made lazily on the first read, after roundTrip has written its request, so
                    // the id can be copied from bytes 6-13 of what was sent.
                    byte[] id = answerId != null ? answerId : Arrays.copyOfRange(sent.toByteArray(), 6, 14);
                    answer = new ByteArrayInputStream(reply(1, id, 0, 2, AuthWire.utf8("ok")));
                }
                return answer.read();
            }
        };
        OutputStream out = sent;
        return AuthWire.roundTrip(in, out, AuthWire.ACTION_LOGIN, new byte[][] {AuthWire.utf8("a")});
    }

    @Test
    void roundTripChecksRequestId() throws IOException {
        // An echoed id gives the reply, an all-zero id is treated as a push, and any other id
        // throws.
        assertEquals("ok", trip(null).message);
        assertTrue(trip(new byte[8]).isPush());
        assertEquals("reply request_id mismatch", assertThrows(IOException.class,
                () -> trip(new byte[] {1, 0, 0, 0, 0, 0, 0, 0})).getMessage());
    }
    @Test
    void roundTripsWithLoginServer() throws Exception {
        LoginServer server = new LoginServer(0);
        Thread t = new Thread(() -> server.run(4));
        t.setDaemon(true);
        t.start();
        try {
            int[] statuses = new int[4];
            // Create, duplicate create, login with the right password, then a wrong one; the
            // successful login's message carries the username.
            String[][] asks = {{"2", "Ann Lee", "secret1234"}, {"2", "Ann Lee", "other12345"}, {"1", "Ann Lee", "secret1234"}, {"1", "Ann Lee", "other12345"}};
            String message = null;
            for (int i = 0; i < asks.length; i++) {
                try (java.net.Socket s = new java.net.Socket(java.net.InetAddress.getLoopbackAddress(), server.socket.getLocalPort())) {
                    AuthWire.Reply r = AuthWire.roundTrip(s.getInputStream(), s.getOutputStream(), Integer.parseInt(asks[i][0]),
                            new byte[][] {AuthWire.utf8(asks[i][1]), AuthWire.utf8(asks[i][2])});
                    statuses[i] = r.status;
                    if (i == 2) message = r.message;
                }
            }
            assertArrayEquals(new int[] {AuthWire.STATUS_OK, AuthWire.STATUS_USERNAME_TAKEN, AuthWire.STATUS_OK,
                    AuthWire.STATUS_INVALID_CREDENTIALS}, statuses);
            assertEquals("Ann Lee", message);
        } finally {
            // Closing in finally frees the port even when an assertion fails.
            server.socket.close();
        }
    }
}
