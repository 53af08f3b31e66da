/*
 * Builds length-prefixed request frames and parses reply frames for a client auth exchange over a
 * byte stream. encodeRequest checks the id and size limits, then writes a fixed header followed by
 * fields that each carry a two-byte length. readReply reads the fixed reply header, checks magic,
 * version and message size, then reads the UTF-8 message. roundTrip ties the two together with a
 * random id from the shared SecureRandom and rejects a non-push reply whose id differs. Helpers
 * normalize passwords to NFC, count code points and encode strings as UTF-8.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.util.Arrays;

/**
 * Client half of the auth wire protocol.
 *
 * <p>Frame layout (request):
 * [magic:4 "KABL"][version:1][action:1][request_id:8][payload_len:4][payload]
 *
 * <p>Frame layout (reply):
 * [magic:4][version:1][request_id:8][status:1][message_len:2][message]
 */
public final class AuthWire {

    /** 4-byte magic: ASCII "KABL". */
    public static final byte[] MAGIC = {'K', 'A', 'B', 'L'};

    public static final int VERSION = 1;

    public static final int ACTION_LOGIN = 1;
    public static final int ACTION_CREATE = 2;
    public static final int ACTION_RESET_REDEEM = 3;

    public static final int STATUS_OK = 0;
    public static final int STATUS_INVALID_CREDENTIALS = 1;
    public static final int STATUS_INVALID_OR_EXPIRED_CODE = 2;
    public static final int STATUS_USERNAME_TAKEN = 3;
    public static final int STATUS_BANNED = 4;
    public static final int STATUS_BETA_NOT_ALLOWED = 5;
    public static final int STATUS_PASSWORD_POLICY_VIOLATION = 6;
    public static final int STATUS_SESSION_REPLACED = 7;
    public static final int STATUS_USERNAME_POLICY_VIOLATION = 8;
    public static final int STATUS_RATE_LIMITED = 9;
    public static final int STATUS_SERVER_BUSY = 10;

    public static final int MAX_FRAME_SIZE = 8192;
    public static final int MAX_FIELD_SIZE = 512;
    public static final int MAX_FIELDS = 8;

    public static final int REQUEST_ID_LEN = 8;
    /**
     * The request header is 4+1+1+8+4 = 18 bytes and the reply header 4+1+8+1+2 = 16 bytes;
     * readReply's fixed offsets 4, 5, 13 and 14-15 follow from this reply layout.
     */
    public static final int REQUEST_HEADER_LEN = 4 + 1 + 1 + REQUEST_ID_LEN + 4;
    public static final int REPLY_HEADER_LEN = 4 + 1 + REQUEST_ID_LEN + 1 + 2;

    private static final SecureRandom RNG = new SecureRandom();

    /** Push frames carry an all-zero request id — those are
     *  unsolicited server messages, not a reply to any request. */
    public static final class Reply {
        public final byte[] requestId;
        public final int status;
        public final String message;

        Reply(byte[] requestId, int status, String message) {
            this.requestId = requestId;
            this.status = status;
            this.message = message;
        }

        /** True for unsolicited push frames (server-initiated event, not a
         *  reply to a prior request). */
        public boolean isPush() {
            // All eight bytes are scanned, and the first non-zero byte marks the frame as a normal
            // reply.
            for (byte b : requestId) {
                if (b != 0) return false;
            }
            return true;
        }
    }

    private AuthWire() {}

    /**
     * Draws a fresh 8-byte id from the shared SecureRandom on each call.
     */
    public static byte[] newRequestId() {
        byte[] out = new byte[REQUEST_ID_LEN];
        RNG.nextBytes(out);
        return out;
    }

    /**
     * NFC composes canonical equivalents, so the same password typed as e plus a combining accent
     * or as a precomposed é yields the same UTF-8 bytes.
     */
    public static String normalizePassword(String raw) {
        return Normalizer.normalize(raw, Normalizer.Form.NFC);
    }

    /**
     * Counts Unicode code points rather than UTF-16 chars, so a surrogate pair such as an emoji
     * counts as 1 while length() reports 2.
     */
    public static int codePointCount(String s) {
        return s.codePointCount(0, s.length());
    }

    public static byte[] encodeRequest(int action, byte[] requestId, byte[][] fields) {
        // A null id or one that is not exactly 8 bytes is rejected before anything is allocated.
        if (requestId == null || requestId.length != REQUEST_ID_LEN) {
            throw new IllegalArgumentException("requestId must be " + REQUEST_ID_LEN + " bytes");
        }
        if (fields.length > MAX_FIELDS) {
            throw new IllegalArgumentException("too many fields: " + fields.length);
        }
        // Each field costs its 2-byte length prefix plus its bytes; with at most 8 fields of 512
        // bytes, the payload reaches at most 8*514 = 4112, so the total is 4130 against the 8192
        // cap.
        int payloadLen = 0;
        for (byte[] f : fields) {
            if (f.length > MAX_FIELD_SIZE) {
                throw new IllegalArgumentException("field too large: " + f.length);
            }
            payloadLen += 2 + f.length;
        }
        int total = REQUEST_HEADER_LEN + payloadLen;
        if (total > MAX_FRAME_SIZE) {
            throw new IllegalArgumentException("frame too large: " + total);
        }
        byte[] frame = new byte[total];
        int o = 0;
        System.arraycopy(MAGIC, 0, frame, o, MAGIC.length); o += MAGIC.length;
        frame[o++] = (byte) VERSION;
        frame[o++] = (byte) action;
        System.arraycopy(requestId, 0, frame, o, REQUEST_ID_LEN); o += REQUEST_ID_LEN;
        // The payload length is written big-endian, most significant byte first; 300 becomes 00 00
        // 01 2C.
        frame[o++] = (byte) (payloadLen >>> 24);
        frame[o++] = (byte) (payloadLen >>> 16);
        frame[o++] = (byte) (payloadLen >>> 8);
        frame[o++] = (byte) payloadLen;
        for (byte[] f : fields) {
            // Each field's length is a big-endian 16-bit prefix; 512 is written as 02 00.
            frame[o++] = (byte) (f.length >>> 8);
            frame[o++] = (byte) f.length;
            System.arraycopy(f, 0, frame, o, f.length); o += f.length;
        }
        // The offset o now equals total, since the header and fields fill the array exactly.
        return frame;
    }

    public static Reply readReply(InputStream in) throws IOException {
        // DataInputStream adds readFully, which blocks until the whole buffer is filled or the
        // stream ends, and adds no buffering, so wrapping the stream on each call leaves later
        // bytes on the underlying stream.
        DataInputStream dis = new DataInputStream(in);
        byte[] header = new byte[REPLY_HEADER_LEN];
        try {
            dis.readFully(header);
        } catch (EOFException e) {
            throw new IOException("connection closed before a reply arrived", e);
        }
        for (int i = 0; i < MAGIC.length; i++) {
            if (header[i] != MAGIC[i]) {
                throw new IOException("bad reply magic");
            }
        }
        // & 0xff turns the signed byte into the range 0..255.
        int version = header[4] & 0xff;
        if (version != VERSION) {
            throw new IOException("unsupported reply version: " + version);
        }
        byte[] requestId = new byte[REQUEST_ID_LEN];
        System.arraycopy(header, 5, requestId, 0, REQUEST_ID_LEN);
        int status = header[13] & 0xff;
        // A big-endian 16-bit length in 0..65535; bytes 01 F4 give 500, which is accepted, while
        // 02 01 gives 513 and is rejected before any allocation.
        int messageLen = ((header[14] & 0xff) << 8) | (header[15] & 0xff);
        if (messageLen > MAX_FIELD_SIZE) {
            throw new IOException("reply message too large: " + messageLen);
        }
        byte[] messageBytes = new byte[messageLen];
        dis.readFully(messageBytes);
        // The message bytes are decoded as UTF-8, and malformed sequences become replacement
        // characters.
        return new Reply(requestId, status, new String(messageBytes, StandardCharsets.UTF_8));
    }

    /** Send one request and read its reply on the same stream. A push frame
     *  is returned as it is; any other reply must carry the request's
     *  {@code request_id}. */
    public static Reply roundTrip(InputStream in, OutputStream out,
            int action, byte[][] fields) throws IOException {
        // A fresh id on each call lets the reply be matched to this request.
        byte[] requestId = newRequestId();
        byte[] frame = encodeRequest(action, requestId, fields);
        out.write(frame);
        out.flush();
        // Exactly one frame is read, so a push frame that arrives first is what the caller
        // receives.
        Reply reply = readReply(in);
        if (!reply.isPush() && !Arrays.equals(reply.requestId, requestId)) {
            throw new IOException("reply request_id mismatch");
        }
        return reply;
    }

    /**
     * Encodes with UTF-8, the same charset readReply uses to decode messages.
     */
    public static byte[] utf8(String s) { return s.getBytes(StandardCharsets.UTF_8); }
}
