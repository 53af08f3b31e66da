// Stand-in for the game client's player appearance: the base player mesh; only what this project's files call.
final class PlayerAppearance {
    static Mesh playerModel;
}
