// Stand-in for the game client's widget: bounds, state, looks and child widgets; only what this project's files call.
class Widget extends Component {
    static double zoom;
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

    // Places this widget and its children on the screen, from the parent's screen position.
    void update(int check, boolean active) {
        place(0, 0);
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

    void draw(int check, boolean active) {
        if (background != null) {
            background.draw(left, top);
        }
        // alignX: 0 left, 1 centred, 2 right; the text is centred vertically.
        if (text != null && font != null) {
            int baseline = top + (height + font.height) / 2;
            if (alignX == 1) {
                font.drawCentred(text, left + width / 2, baseline, textColor, shadowColor);
            } else if (alignX == 2) {
                font.drawLabel(text, left + width - textInset, baseline, textColor, shadowColor);
            } else {
                font.drawString(text, left + textInset, baseline, textColor, shadowColor);
            }
        }
        for (Widget child = (Widget) children.first(0); child != null; child = (Widget) children.next(0)) {
            child.draw(check, active);
        }
    }

    void render(int check, boolean active) {
        draw(check, active);
    }
}
