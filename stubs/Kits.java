// Stand-in for the game client's kit selection: the kit the local player wears; only what this project's files call.
final class Kits {
    static void select(int id, byte dummy) {
        PlayerData.current.kitId = id;
        GameSession.player.kit = id;
    }
}
