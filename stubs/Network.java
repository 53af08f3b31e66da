// Stand-in for the game client's network: the outgoing connection; only what this project's files call.
final class Network {
    static Connection sender = new Connection();
}
