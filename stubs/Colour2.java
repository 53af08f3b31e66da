// Stand-in for the game client's second kit colour setter: a colour change is a new appearance revision; only what this project's files call.
final class Colour2 {
    static void set(byte dummy, int colour) {
        PlayerData.current.colour2 = colour;
        PlayerData.current.revision++;
    }
}
