// Stand-in for the game client's sound-effect volume; only what this project's files call.
final class SfxVolume {
    static int level;
}
