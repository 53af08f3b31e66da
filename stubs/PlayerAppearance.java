// Stand-in for the game client's player appearance: the base player mesh, in its native cloth colours; only what this project's files call.
final class PlayerAppearance {
    static Mesh playerModel = ModelFactory.build(false, 0, 0, 0, null, 0, null, (byte) 0, 0, false, 0);
}
