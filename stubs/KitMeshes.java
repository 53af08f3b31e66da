// Stand-in for the game client's kit preview mesh maker; only what this project's files call.
final class KitMeshes {
    static Mesh build(int check, int revision, int kitId, TournamentTimer kit, int world, boolean variant) {
        return null;
    }
}
