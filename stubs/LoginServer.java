// Stand-in for the login server: answers AuthWire request frames on 127.0.0.1, keeping accounts in memory.
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves connections one at a time on the loopback address, reading one AuthWire request per
 * connection and writing one reply that echoes the request's 8-byte id. Accounts and unspent reset
 * codes live only in these maps, so they are lost when the process ends. Fields missing from a
 * payload read as empty strings, and an unknown action gets STATUS_INVALID_CREDENTIALS.
 */
final class LoginServer {
    private final Map<String, String> passwords = new HashMap<>();
    // Reset codes not yet spent, each with its account.
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    final ServerSocket socket;

    LoginServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws IOException {
        LoginServer server = new LoginServer(Integer.getInteger("kickabout.authport", 46900));
        System.out.println("login server on 127.0.0.1:" + server.socket.getLocalPort());
        server.run(Integer.MAX_VALUE);
    }

    // Answers one request on each of up to connections connections, one after another, until the socket closes.
    void run(int connections) {
        for (int i = 0; i < connections && !socket.isClosed(); i++) {
            try (Socket s = socket.accept()) {
                s.setSoTimeout(15000);
                answer(new DataInputStream(s.getInputStream()), s.getOutputStream());
            } catch (IOException e) {
                if (!socket.isClosed()) System.out.println("login server: " + e);
            }
        }
    }

    private void answer(DataInputStream in, OutputStream out) throws IOException {
        byte[] header = new byte[AuthWire.REQUEST_HEADER_LEN];
        in.readFully(header);
        if (!Arrays.equals(Arrays.copyOf(header, 4), AuthWire.MAGIC) || header[4] != AuthWire.VERSION) {
            throw new IOException("not an AuthWire request");
        }
        int action = header[5];
        byte[] id = Arrays.copyOfRange(header, 6, 14);
        int length = (header[14] & 0xff) << 24 | (header[15] & 0xff) << 16 | (header[16] & 0xff) << 8 | header[17] & 0xff;
        if (length < 0 || length > AuthWire.MAX_FRAME_SIZE) throw new IOException("payload too large: " + length);
        byte[] payload = new byte[length];
        in.readFully(payload);
        String[] fields = new String[AuthWire.MAX_FIELDS];
        Arrays.fill(fields, "");
        for (int o = 0, count = 0; o + 2 <= length && count < fields.length; count++) {
            int n = (payload[o] & 0xff) << 8 | payload[o + 1] & 0xff;
            fields[count] = new String(payload, o + 2, Math.min(n, length - o - 2), StandardCharsets.UTF_8);
            o += 2 + n;
        }
        int status = AuthWire.STATUS_OK;
        String message = "";
        if (action == AuthWire.ACTION_LOGIN) {
            if (fields[1].equals(passwords.get(fields[0]))) message = fields[0];
            else status = AuthWire.STATUS_INVALID_CREDENTIALS;
        } else if (action == AuthWire.ACTION_CREATE) {
            if (passwords.containsKey(fields[0])) {
                status = AuthWire.STATUS_USERNAME_TAKEN;
            } else {
                passwords.put(fields[0], fields[1]);
                byte[] bytes = new byte[20];
                random.nextBytes(bytes);
                StringBuilder code = new StringBuilder();
                for (byte b : bytes) code.append(String.format("%02x", b));
                codes.put(code.toString(), fields[0]);
                System.out.println("login server: reset code for " + fields[0] + ": " + code);
            }
        } else if (action == AuthWire.ACTION_RESET_REDEEM) {
            String name = codes.remove(fields[0]);
            if (name != null) passwords.put(name, fields[1]);
            else status = AuthWire.STATUS_INVALID_OR_EXPIRED_CODE;
        } else {
            status = AuthWire.STATUS_INVALID_CREDENTIALS;
        }
        byte[] text = AuthWire.utf8(message);
        byte[] reply = new byte[AuthWire.REPLY_HEADER_LEN + text.length];
        System.arraycopy(AuthWire.MAGIC, 0, reply, 0, 4);
        reply[4] = AuthWire.VERSION;
        System.arraycopy(id, 0, reply, 5, 8);
        reply[13] = (byte) status;
        reply[14] = (byte) (text.length >>> 8);
        reply[15] = (byte) text.length;
        System.arraycopy(text, 0, reply, AuthWire.REPLY_HEADER_LEN, text.length);
        out.write(reply);
        out.flush();
    }
}
