// Stand-in for the game client's connection to the server; only what this project's files call.
import java.util.ArrayList;
import java.util.List;

final class Connection {
    // What was sent, in order: each message's opcode, then its values.
    final List<Integer> sent = new ArrayList<>();

    void begin(int opcode, byte check) {
        sent.add(opcode);
    }

    void send(int value, int size) {
        sent.add(value);
    }

    void ping(int check) {
    }
}
