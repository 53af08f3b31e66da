// Stand-in for the game client's first kit colour setter: a colour change is a new appearance revision; only what this project's files call.
final class Colour1 {
    static void set(int dummy, int colour) {
        PlayerData.current.colour1 = colour;
        PlayerData.current.revision++;
    }
}
