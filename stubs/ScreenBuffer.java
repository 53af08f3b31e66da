// Stand-in for the game client's screen: its id, its input and switch callbacks, and the shared screen image.
abstract class ScreenBuffer {
    static Sprite image;
    int screenId;

    ScreenBuffer(int id) {
        screenId = id;
    }

    abstract void setMuted(int check, boolean muted);

    abstract boolean handleKeyTyped(int key, int check, char typed);

    abstract void setHidden(byte check, boolean before);

    abstract void onSwitchScreen(int from, boolean forward, int to, ScreenBuffer last);
}
