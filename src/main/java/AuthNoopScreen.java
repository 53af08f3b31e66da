/**
 * A {@link ScreenBuffer} that does nothing: every callback is ignored and key input is consumed.
 */
final class AuthNoopScreen extends ScreenBuffer {

    AuthNoopScreen() {
        super(99);
        this.screenId = 99;
    }

    @Override void setMuted(int i, boolean b) {}

    /**
     * Always returns true, so every typed key counts as handled and goes no further.
     */
    @Override boolean handleKeyTyped(int i, int i1, char c) { return true; }

    @Override void setHidden(byte b, boolean before) {}

    @Override void onSwitchScreen(int f, boolean t, int f2, ScreenBuffer last) {}
}
