// Stand-in for the game client's queued request: its type and arguments; only what this project's files call.
final class Request {
    int type;
    int[] args;
}
