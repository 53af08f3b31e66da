// Stand-in for the game client's loaded-track flags; only what this project's files call.
final class MusicTracks {
    static boolean[] loaded;
}
