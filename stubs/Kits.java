// Stand-in for the game client's kit selection; only what this project's files call.
final class Kits {
    static void select(int id, byte dummy) {
        if (PlayerData.current != null)
            PlayerData.current.kitId = id;
    }
}
