// Stand-in for the game client's music archive index; only what this project's files call.
final class MusicArchives {
    static byte[][] index;
}
