// Stand-in for the game client's widget: bounds, state, looks and child widgets; only what this project's files call.
class Widget extends Component {
    static double zoom;
    // The mouse in 640x480 coordinates and whether its button is held, as the host's mouse listener last saw it.
    static int mouseX = -1;
    static int mouseY = -1;
    static boolean mouseDown;
    int x;
    int y;
    int width;
    int height;
    int left;
    int top;
    int screenX;
    int screenY;
    int offsetX;
    int scrollX;
    int marginX;
    int offset;
    int clicked;
    int clicks;
    int pressed;
    int pressState;
    int state;
    boolean hovered;
    boolean enabled = true;
    boolean locked;
    String text;
    GameFont font;
    int textColor;
    int hoverTextColor;
    int pressedTextColor;
    int shadowColor;
    int alignX;
    int alignY;
    int buttonMode;
    int clickMode;
    int textInset;
    Sprite background;
    Sprite hoverBackground;
    Sprite pressedBackground;
    Sprite[] sprites;
    Sprite[] normalSprites;
    Sprite[] hoverSprites;
    Sprite[] heldSprites;
    Sprite[] activeSprites;
    NodeList children = new NodeList();

    Widget() {
    }

    Widget(long id, Widget parent) {
        if (parent != null) {
            parent.add((byte) 0, this);
        }
    }

    Widget(long id, Widget parent, String text) {
        this(id, parent);
        this.text = text;
    }

    void setBounds(boolean flag, int width, int x, int y, int height) {
        this.width = width;
        this.x = x;
        this.y = y;
        this.height = height;
    }

    void layout(boolean flag, int width, int x, int y, int height) {
        setBounds(flag, width, x, y, height);
    }

    void init(boolean flag, int width, int x, int y, int height) {
        setBounds(flag, width, x, y, height);
    }

    void setup(boolean flag, int width, int x, int y, int height) {
        setBounds(flag, width, x, y, height);
    }

    void add(byte check, Widget child) {
        children.add(child, 0);
    }

    void addChild(byte check, Widget child) {
        add(check, child);
    }

    // Places this widget and its children on the screen, from the parent's screen position, then tests
    // each against the mouse; clicked says a click came this frame.
    void update(int check, boolean clicked) {
        place(0, 0);
        hitTest(clicked);
    }

    // hovered while the mouse is over an enabled widget, pressState while its button is held there, and
    // clicked, clicks, pressed and state are 1 for the update that brings a click there.
    private void hitTest(boolean click) {
        hovered = enabled && mouseX >= left && mouseX < left + width && mouseY >= top && mouseY < top + height;
        pressState = hovered && mouseDown ? 1 : 0;
        clicked = clicks = pressed = state = hovered && click ? 1 : 0;
        for (Widget child = (Widget) children.first(0); child != null; child = (Widget) children.next(0)) {
            child.hitTest(click);
        }
    }

    void tick(int check, boolean active) {
        update(check, active);
    }

    void refresh(int check, boolean active) {
        update(check, active);
    }

    void process(int check, boolean active) {
        update(check, active);
    }

    private void place(int baseX, int baseY) {
        left = screenX = baseX + x + offsetX + scrollX;
        top = screenY = baseY + y;
        for (Widget child = (Widget) children.first(0); child != null; child = (Widget) children.next(0)) {
            child.place(screenX, screenY);
        }
    }

    // Draws the background over the bounds, then the text, then the children. A button (buttonMode not 0)
    // takes its pressed looks while pressed and its hover looks while hovered.
    void draw(int check, boolean active) {
        boolean down = buttonMode != 0 && (pressState != 0 || pressed != 0);
        boolean over = buttonMode != 0 && hovered;
        Sprite look = down && pressedBackground != null ? pressedBackground : over && hoverBackground != null ? hoverBackground : background;
        if (look != null) {
            drawStretched(look);
        }
        // alignX: 0 left, 1 centred, 2 right, with textInset from the side; alignY: 0 top, 1 centred, 2 bottom.
        if (text != null && font != null) {
            int colour = down ? pressedTextColor : over ? hoverTextColor : textColor;
            int ascent = font.metrics.getAscent(), descent = font.metrics.getDescent();
            int baseline = alignY == 0 ? top + ascent : alignY == 2 ? top + height - descent : top + (height + ascent - descent) / 2;
            if (alignX == 1) {
                font.drawCentred(text, left + width / 2, baseline, colour, shadowColor);
            } else if (alignX == 2) {
                font.drawLabel(text, left + width - textInset, baseline, colour, shadowColor);
            } else {
                font.drawString(text, left + textInset, baseline, colour, shadowColor);
            }
        }
        for (Widget child = (Widget) children.first(0); child != null; child = (Widget) children.next(0)) {
            child.draw(check, active);
        }
    }

    // The sprite's edges keep their size and its middle row and column repeat to fill the bounds.
    private void drawStretched(Sprite sprite) {
        for (int row = Math.max(top, PixelBuffer.clipY0); row < Math.min(top + height, PixelBuffer.clipY1); row++) {
            int sy = source(row - top, height, sprite.fullHeight) - sprite.offsetY;
            if (sy < 0 || sy >= sprite.height) continue;
            for (int column = Math.max(left, PixelBuffer.clipX0); column < Math.min(left + width, PixelBuffer.clipX1); column++) {
                int sx = source(column - left, width, sprite.fullWidth) - sprite.offsetX;
                if (sx >= 0 && sx < sprite.width) sprite.plot(column + row * PixelBuffer.stride, sprite.pixels[sx + sy * sprite.width], 256);
            }
        }
    }

    // Where position at of a span size long falls in a sprite full long; a shorter span scales.
    private static int source(int at, int size, int full) {
        if (size <= full) return at * full / size;
        return at < full / 2 ? at : at >= size - (full - full / 2) ? at - (size - full) : full / 2;
    }

    void render(int check, boolean active) {
        draw(check, active);
    }
}
