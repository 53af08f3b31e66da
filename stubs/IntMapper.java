// Stand-in for the game client's int mapper.
final class IntMapper {
    static int map(byte check, int value) {
        return value;
    }
}
