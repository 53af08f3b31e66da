// Stand-in for the game client's pitch layout: its kind and variant; only what this project's files call.
class Layout extends Player {
    int kind;
    int variant;
}
