// Stand-in for the game client's pitch entry in the world: its surface slot and whether it is open; only what this project's files call.
final class PitchEntity extends Entity {
    int slot;
    boolean open;
}
