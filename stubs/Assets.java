// Stand-in for the game client's loaded kit parts; only what this project's files call.
final class Assets {
    static Mesh[] kitParts;
}
