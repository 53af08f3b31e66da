// Stand-in for the game client's overlay: something drawn over the screen that may take input.
interface Overlay {
    boolean keyTyped(int code, int modifiers, char typed);

    void tick(int cursorX, boolean clicked);

    boolean blocksInput(byte check);

    void render(int gapY);
}
