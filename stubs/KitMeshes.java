// Stand-in for the game client's kit preview mesh maker: the kit in the player's two colours; only what this project's files call.
final class KitMeshes {
    static Mesh build(int check, int revision, int kitId, TournamentTimer kit, int world, boolean variant) {
        PlayerData player = PlayerData.current;
        return ModelFactory.kit(false, kitId, Palette.SECONDARY[player.colour1], Palette.SECONDARY[player.colour2]);
    }
}
