// Stand-in for the game client's connection to the server; only what this project's files call.
final class Connection {
    void begin(int opcode, byte check) {
    }

    void send(int value, int size) {
    }

    void ping(int check) {
    }
}
