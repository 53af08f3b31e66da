/**
 * A {@link ScreenBuffer} that does nothing: every callback is ignored and key input is consumed.
 */
final class AuthNoopScreen extends ScreenBuffer {

    AuthNoopScreen() {
        super(99);
        this.screenId = 99;
    }

    @Override void setMuted(int check, boolean muted) {}

    /**
     * Always returns true, so every typed key counts as handled and goes no further.
     */
    @Override boolean handleKeyTyped(int key, int check, char typed) { return true; }

    @Override void setHidden(byte check, boolean before) {}

    @Override void onSwitchScreen(int from, boolean forward, int to, ScreenBuffer last) {}
}
