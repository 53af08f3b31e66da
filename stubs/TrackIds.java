// Stand-in for the game client's music track ids; only what this project's files call.
final class TrackIds {
    static int[] ids;
}
