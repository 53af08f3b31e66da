// Stand-in for the game client's sample archive data; only what this project's files call.
final class SampleArchives {
    static byte[][] data;
}
