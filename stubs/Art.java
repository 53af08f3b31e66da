// Stand-in for the game client's art: builds menu sprites.
final class Art {
    static Sprite build(boolean flag, byte check, int kind, int width, int colour) {
        return null;
    }
}
