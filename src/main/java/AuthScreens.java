/*
 * Draws and drives three account screens (log in, create account, reset password) and a
 * fatal-error screen on the engine's pixel buffer. Input arrives as keys and clicks that other
 * threads queue through pushKey and pushClick. Each frame() call builds the widgets once, drains
 * both queues, refreshes field texts and status, then lays out, updates and draws the current
 * root. Submitting validates the fields and starts a daemon thread that does one socket round trip
 * and posts its outcome in volatile fields that the next frame reads. A successful login hands the
 * identity to the engine, and any frame exception either turns the UI off or locks the process
 * onto the fatal-error screen.
 */
import java.net.Socket;
import java.text.Normalizer;

/**
 * Login, create-account and reset-password screens built from the engine's
 * widgets. Only used when the kickabout.authui system property is set.
 * <p>
 * Everything here runs on the frame thread, except the auth-request thread,
 * which only uses its socket and hands its result back through the volatile
 * request fields.
 */
public final class AuthScreens {

  static {
    // Reset before anything else in this class is initialized.
    LoginProgress.stage = 0;
    LoginRetries.count = 0;
    LoginTicks.elapsed = 0;
  }

  /**
   * Read once from the kickabout.authui property when the class initializes; frame() clears it
   * only after an internal error with kickabout.authfallback set, and from then on frame() returns
   * immediately for the rest of the process.
   */
  private static boolean active = Boolean.getBoolean("kickabout.authui");

  public static boolean active() { return active; }

  /** Once set, only the fatal-error screen is drawn for the rest of the process. */
  private static boolean failed = false;
  /** Makes the next frame throw, to exercise the error path. */
  static boolean forceErrorNextFrame = false;
  /** Fatal-error screen, built lazily on the first failed frame. */
  private static Widget failRoot;
  private static Widget failRestartButton;
  /**
   * These texts are read only when failRoot is built, so changing them takes effect only after
   * failRoot is reset to null, as frame() does for the old-form redirect.
   */
  private static String failHeadline = "Login system error.";
  private static String failDetail = "Please restart the game to continue.";

  private AuthScreens() {}

  private static final String AUTH_HOST =
      System.getProperty("kickabout.authhost", "127.0.0.1");
  /**
   * Integer.getInteger falls back to 46900 when the property is absent or is not a valid integer.
   */
  private static final int AUTH_PORT = Integer.getInteger("kickabout.authport", 46900);

  // "-Dkickabout.autologin=user:pass" fires one login request automatically
  // the first frame the login screen is up. Unset = no-op.
  private static final String AUTOLOGIN = System.getProperty("kickabout.autologin", "");
  /**
   * Set on the first attempt even when AUTOLOGIN has no colon, so a malformed value is ignored
   * once rather than rechecked every frame.
   */
  private static boolean autologinFired = false;

  private static final int SCREEN_LOGIN = 0;
  private static final int SCREEN_CREATE = 1;
  private static final int SCREEN_RESET = 2;
  /**
   * One of the SCREEN_ constants; currentRoot and currentFields treat any value other than LOGIN
   * and CREATE as the reset screen.
   */
  private static int screen = SCREEN_LOGIN;
  private static boolean built = false;
  // Index of the focused field on the current screen.
  private static int focusIndex = 0;

  private static Widget loginRoot;
  private static Widget createRoot;
  private static Widget resetRoot;
  private static Widget statusLabel;
  private static Field fLoginUser;
  private static Field fLoginPass;
  private static Field fCreateUser;
  private static Field fCreatePass;
  private static Field fCreateConfirm;
  private static Field fResetCode;
  private static Field fResetPass;
  private static Field fResetConfirm;
  private static Field[] loginFields;
  private static Field[] createFields;
  private static Field[] resetFields;
  private static Widget bLogin;
  private static Widget bGotoCreate;
  private static Widget bGotoReset;
  private static Widget bCreate;
  private static Widget bCreateBack;
  private static Widget bReset;
  private static Widget bResetBack;
  // "Remember username" checkbox on the login screen.
  private static boolean rememberUsername = false;
  private static Widget bRememberBox;
  private static Widget lRememberLabel;

  /** Editable text field; masked fields show asterisks. */
  private static final class Field {
    /**
     * handleKey refuses characters past maxLen and loadPrefs truncates to it, but maybeAutologin
     * writes here without that cap.
     */
    final StringBuilder value = new StringBuilder();
    final boolean masked;
    final int maxLen;
    Widget box;
    Widget text;
    Field(boolean masked, int maxLen) { this.masked = masked; this.maxLen = maxLen; }
    /**
     * One asterisk per UTF-16 char, so a supplementary character shows as two; the caret "|" is
     * added only to the focused field during the blink-on half second.
     */
    String display(boolean focused, boolean blinkOn) {
      String s = masked ? repeat('*', value.length()) : value.toString();
      return focused && blinkOn ? s + "|" : s;
    }

  }

  // Key queue of (keyCode, char), filled by pushKey and drained each frame.
  private static final java.util.ArrayDeque<int[]> keyQueue = new java.util.ArrayDeque<int[]>();
  /**
   * Called from the input thread; keys beyond 64 waiting are discarded, and the char is widened to
   * int so the pair fits one array.
   */
  public static void pushKey(int keyCode, char keyChar) {
    synchronized (keyQueue) {
      if (keyQueue.size() < 64) {
        keyQueue.add(new int[] { keyCode, keyChar });
      }
    }
  }

  /** A click older than this when it is consumed is dropped. */
  private static final int CLICK_MAX_AGE_MS = 1000;

  /** Click queue; each entry is {x, y, enqueuedMs}. */
  private static final java.util.ArrayDeque<int[]> clickQueue = new java.util.ArrayDeque<int[]>();
  /**
   * Millisecond clock from nanoTime, truncated to int; only the difference between two readings is
   * used, as in pollFreshClick.
   */
  private static int nowMs() { return (int) (System.nanoTime() / 1000000L); }
  public static void pushClick(int x, int y) {
    synchronized (clickQueue) {
      // Keeps at most 16 clicks by evicting the oldest, so a burst never blocks the input thread.
      if (clickQueue.size() >= 16) {
        clickQueue.poll(); // drop oldest instead of growing (never block)
      }
      clickQueue.add(new int[] { x, y, nowMs() });
    }
  }

  /** Returns the next fresh click as {x, y, enqueuedMs}, or null; stale
   *  clicks are logged and dropped. */
  private static int[] pollFreshClick() {
    // Loops so a run of stale clicks is skipped in one call; the lock covers only the poll, not
    // the logging. Example: a click queued at 10000 and polled at 11200 is 1200 ms old, over the
    // 1000 ms limit, and is dropped.
    for (;;) {
      int[] c;
      synchronized (clickQueue) { c = clickQueue.poll(); }
      if (c == null) return null;
      int age = nowMs() - c[2];
      if (age <= CLICK_MAX_AGE_MS) return c;
      prefsLog("dropped stale click x=" + c[0] + " y=" + c[1] + " age=" + age
          + "ms (made while this screen was not being drawn)");
    }
  }

  // ---- request plumbing ----
  private static volatile boolean requestInFlight = false;
  /**
   * Result from the auth-request thread: text starting with "OK:" for success, other text for
   * failure, null when nothing new; frame() consumes and clears it.
   */
  private static volatile String pendingStatus = null;
  /**
   * Written by the request thread before pendingStatus, so frame() sees the matching action and
   * reply message once it reads the OK status.
   */
  private static volatile int lastOkAction = -1;
  private static volatile String lastOkMessage = "";
  /**
   * Username typed for the login in flight; it becomes the player name when the reply carries no
   * canonical name.
   */
  private static volatile String pendingLoginUsername = "";
  /** Set by reactivateAfterOldFormTrigger, consumed by frame(). */
  private static volatile boolean pendingOldFormRedirect = false;
  /** Message shown as the fatal-error headline when the old form was triggered. */
  private static volatile String pendingOldFormMessage = null;
  /** Random tag that tells this process's lines apart in the prefs log. */
  private static final String PREFS_LOG_TAG = Integer.toHexString(new java.util.Random().nextInt());
  // One login per process.
  private static boolean hasLoggedInOnce = false;
  private static final String RESTART_NOTICE =
      "Already logged in this session -- please restart the game to log in again.";
  /** Wire identity (username + "@kal.local") re-asserted after a successful login. */
  private static String pendingWireIdentity = null;
  /** Frames left during which the wire identity is re-asserted. */
  private static int loginEnforceFramesRemaining = 0;
  /**
   * An empty status on the login screen after a login lets frame() replace it with RESTART_NOTICE.
   */
  private static String status = "";
  private static int statusColor = 0xFFFFFF;
  /**
   * Start of the caret blink cycle; the caret shows during even 500 ms intervals counted from
   * here.
   */
  private static long blinkBase = System.currentTimeMillis();

  static boolean isFailed() { return failed; }

  /**
   * May run on another thread; the message is written before the flag, so frame() sees the message
   * once it sees the flag.
   */
  static void reactivateAfterOldFormTrigger(String message) {
    pendingOldFormMessage = message;
    pendingOldFormRedirect = true;
  }

  /**
   * clicked is only passed on to the widgets' update and draw; the positions acted on come from
   * clickQueue.
   */
  public static void frame(boolean clicked) {
    if (!active) {
      return;
    }
    if (pendingOldFormRedirect) {
      // The old form was triggered: switch to the fatal-error screen.
      pendingOldFormRedirect = false;
      String oldFormMsg = pendingOldFormMessage;
      pendingOldFormMessage = null;
      // A null or empty message falls back to the generic headline.
      failHeadline = (oldFormMsg != null && !oldFormMsg.isEmpty())
          ? oldFormMsg : "Connection error.";
      failDetail = "Please restart the game to continue.";
      failRoot = null; // rebuild with the fresh headline on next draw
      failed = true;
      System.out.println("[authui] old Jagex UI intercepted -- showing fatal-error screen"
          + (oldFormMsg != null && !oldFormMsg.isEmpty() ? ": " + oldFormMsg : ""));
    }
    // Once failed is set nothing below runs again: keys are no longer drained and request results
    // are no longer read.
    if (failed) {
      drawFailScreen(clicked);
      return;
    }
    // Counts down the 30 frames set by afterSuccess, rewriting LoginIdentity.name each frame; it
    // sits before the try block so it runs even on a frame that then fails.
    if (loginEnforceFramesRemaining > 0) {
      LoginIdentity.name = pendingWireIdentity;
      loginEnforceFramesRemaining--;
    }
    try {
      // Checked before building, so a forced error on the first frame reaches the catch with
      // nothing built.
      if (forceErrorNextFrame) {
        forceErrorNextFrame = false;
        throw new RuntimeException("test-forced internal error");
      }
      if (!built) {
        buildAll();
      }
      maybeAutologin();
      Widget root = currentRoot();
      // Copied to a local and cleared, so the whole frame works from one value.
      String pending = pendingStatus;
      if (pending != null) {
        pendingStatus = null;
        // Example: "OK:Account created." shows "Account created." in green and runs afterSuccess,
        // which may replace it; "Invalid username or password." shows in red.
        boolean ok = pending.startsWith("OK:");
        setStatus(ok ? pending.substring(3) : pending, ok ? 0x80FF80 : 0xFF8080);
        if (ok) {
          afterSuccess();
        }
      }
      drainKeys();
      updateFieldTexts();
      // Explain why the login screen no longer sends anything.
      if (hasLoggedInOnce && screen == SCREEN_LOGIN && !requestInFlight && status.isEmpty()) {
        setStatus(RESTART_NOTICE, 0xFFD080);
      }
      // Layout and update come before click handling, so clicks are tested against bounds laid out
      // for this frame; the background fill follows, just before the root draws over it.
      root.layout(true, PixelBuffer.width, 0, 0, PixelBuffer.height);
      root.update(0, clicked);
      handleClicks();
      PixelBuffer.fillRect(0, 0, PixelBuffer.width, PixelBuffer.height, 0x0D0D12);
      root.draw(49, clicked);
    } catch (Throwable t) {
      // Fail closed unless kickabout.authfallback is set.
      t.printStackTrace();
      // The property is read at each error, and with it set the UI turns itself off instead of
      // locking onto the fatal-error screen.
      if (Boolean.getBoolean("kickabout.authfallback")) {
        System.out.println("[authui] error; falling back to original form (kickabout.authfallback=true): " + t);
        active = false;
      } else {
        System.out.println("[authui] FAIL-CLOSED after internal error: " + t);
        failed = true;
      }
    }
  }

  /** Fatal-error screen: a panel, two labels and a restart button. */
  private static void drawFailScreen(boolean clicked) {
    try {
      // Positions come from the canvas size at build time and stay fixed until failRoot is reset.
      if (failRoot == null) {
        failRoot = new Widget(0L, null);
        Widget panel = new Widget(0L, null);
        panel.background = BoxSprites.create(120, 3, 0x2A0A10, 0x995555, 0x552222, (byte) 91);
        panel.layout(true, 420, (PixelBuffer.width - 420) / 2, (PixelBuffer.height - 120) / 2, 120);
        failRoot.addChild((byte) -104, panel);
        // Falls back to the plain font when the bold header font is not loaded.
        Widget heading = label(failHeadline, HeaderFonts.bold != null ? HeaderFonts.bold : TextFonts.plain, 0xFF9090, 1);
        heading.layout(true, 420, (PixelBuffer.width - 420) / 2, (PixelBuffer.height - 120) / 2 + 18, 22);
        failRoot.addChild((byte) -104, heading);
        Widget detail = label(failDetail, TextFonts.plain, 0xFFD0D0, 1);
        detail.layout(true, 420, (PixelBuffer.width - 420) / 2, (PixelBuffer.height - 120) / 2 + 48, 22);
        failRoot.addChild((byte) -104, detail);
        failRestartButton = button(failRoot, "Restart Game",
            (PixelBuffer.width - 140) / 2, (PixelBuffer.height - 120) / 2 + 82, 140);
      }
      failRoot.layout(true, PixelBuffer.width, 0, 0, PixelBuffer.height);
      failRoot.update(0, clicked);
      int[] click;
      // Every fresh click is tested against the restart button only; clicks elsewhere are
      // discarded.
      while ((click = pollFreshClick()) != null) {
        if (contains(failRestartButton, click[0], click[1])) {
          LocalAppletHost.restartAndExit();
        }
      }
      PixelBuffer.fillRect(0, 0, PixelBuffer.width, PixelBuffer.height, 0x1A0508);
      failRoot.draw(49, clicked);
    } catch (Throwable e) {
      // Drop the cached screen so it is rebuilt next frame.
      failRoot = null;
    }
  }

  /** Describes the canvas size and the bounds of the widgets on the current screen. */
  public static String debugBounds() {
    StringBuilder sb = new StringBuilder();
    // Widgets not yet built print as name=null.
    sb.append("canvas=").append(PixelBuffer.width).append("x").append(PixelBuffer.height).append(' ');
    sb.append("screen=").append(screen).append(' ');
    dump(sb, "bLogin", bLogin);
    dump(sb, "bGotoCreate", bGotoCreate);
    dump(sb, "bGotoReset", bGotoReset);
    dump(sb, "bCreate", bCreate);
    dump(sb, "bCreateBack", bCreateBack);
    dump(sb, "bReset", bReset);
    dump(sb, "bResetBack", bResetBack);
    Field[] fs = currentFields();
    for (int i = 0; i < fs.length; i++) {
      dump(sb, "field" + i, fs[i].box);
    }
    return sb.toString();
  }

  private static void dump(StringBuilder sb, String name, Widget w) {
    if (w == null) {
      sb.append(name).append("=null ");
    } else {
      // Bounds print as [left,top,width,height] followed by a space.
      sb.append(name).append("=[").append(w.left).append(',').append(w.top).append(',')
          .append(w.width).append(',').append(w.height).append("] ");
    }
  }

  private static Widget currentRoot() {
    return screen == SCREEN_LOGIN ? loginRoot : screen == SCREEN_CREATE ? createRoot : resetRoot;
  }

  private static Field[] currentFields() {
    return screen == SCREEN_LOGIN ? loginFields : screen == SCREEN_CREATE ? createFields : resetFields;
  }

  // ---- construction -------------------------------------------------

  private static void buildAll() {
    // Length limits: usernames 12 chars, reset code 40, passwords 128, enforced by handleKey while
    // typing.
    fLoginUser = new Field(false, 12);
    fLoginPass = new Field(true, 128);
    fCreateUser = new Field(false, 12);
    fCreatePass = new Field(true, 128);
    fCreateConfirm = new Field(true, 128);
    fResetCode = new Field(false, 40);
    fResetPass = new Field(true, 128);
    fResetConfirm = new Field(true, 128);
    // Order in these arrays is the Tab order and the numbering used by focusIndex.
    loginFields = new Field[] { fLoginUser, fLoginPass };
    createFields = new Field[] { fCreateUser, fCreatePass, fCreateConfirm };
    resetFields = new Field[] { fResetCode, fResetPass, fResetConfirm };
    // Prefill a remembered username before any widget is built.
    loadPrefs();
    if (fLoginUser.value.length() > 0) {
      focusIndex = 1; // remembered username prefilled -> focus starts on the password field
    }
    // One status label shared by all roots; it starts under the login root and switchScreen
    // attaches it to each newly current root.
    statusLabel = label("", TextFonts.plain, 0xFFFFFF, 1);
    final int boxW = 360;
    // ---- login ----
    loginRoot = new Widget(0L, null);
    // Example: on a 760-wide canvas lx is (760-360)/2 = 200; all three screens use this x.
    final int lx = (PixelBuffer.width - boxW) / 2;
    final int ly = (PixelBuffer.height - 266) / 2;
    panel(loginRoot, lx, ly, boxW, 266);
    title(loginRoot, lx, ly + 12, boxW, "KICKABOUT LEAGUE REBORN");
    fieldRow(loginRoot, fLoginUser, "Username:", lx, ly + 52, boxW);
    fieldRow(loginRoot, fLoginPass, "Password:", lx, ly + 88, boxW);
    rememberRow(loginRoot, lx, ly + 120, boxW);
    bLogin = button(loginRoot, "Log in", lx + (boxW - 140) / 2, ly + 152, 140);
    bGotoCreate = button(loginRoot, "Create account", lx + 24, ly + 194, 150);
    bGotoReset = button(loginRoot, "Reset password", lx + boxW - 24 - 150, ly + 194, 150);
    attach(loginRoot, statusLabel);
    // ---- create ----
    createRoot = new Widget(0L, null);
    // Create and reset share the 280 px height and the same top cy.
    final int h2 = 280;
    final int cy = (PixelBuffer.height - h2) / 2;
    panel(createRoot, lx, cy, boxW, h2);
    title(createRoot, lx, cy + 12, boxW, "CREATE ACCOUNT");
    fieldRow(createRoot, fCreateUser, "Username:", lx, cy + 52, boxW);
    fieldRow(createRoot, fCreatePass, "Password:", lx, cy + 88, boxW);
    fieldRow(createRoot, fCreateConfirm, "Confirm:", lx, cy + 124, boxW);
    bCreate = button(createRoot, "Create", lx + (boxW - 140) / 2, cy + 164, 140);
    bCreateBack = button(createRoot, "Back", lx + (boxW - 100) / 2, cy + 224, 100);
    // ---- reset ----
    resetRoot = new Widget(0L, null);
    panel(resetRoot, lx, cy, boxW, h2);
    title(resetRoot, lx, cy + 12, boxW, "RESET PASSWORD");
    fieldRow(resetRoot, fResetCode, "Reset code:", lx, cy + 52, boxW);
    fieldRow(resetRoot, fResetPass, "New pass:", lx, cy + 88, boxW);
    fieldRow(resetRoot, fResetConfirm, "Confirm:", lx, cy + 124, boxW);
    bReset = button(resetRoot, "Reset", lx + (boxW - 140) / 2, cy + 164, 140);
    bResetBack = button(resetRoot, "Back", lx + (boxW - 100) / 2, cy + 224, 100);
    built = true;
    setStatus("", 0xFFFFFF);
  }

  private static void maybeAutologin() {
    // Waits for the login screen with no request running, then fires at most once.
    if (autologinFired || AUTOLOGIN.isEmpty() || screen != SCREEN_LOGIN || requestInFlight) {
      return;
    }
    int colon = AUTOLOGIN.indexOf(':');
    if (colon < 0) {
      autologinFired = true;
      return;
    }
    autologinFired = true;
    // Text before the first colon is the username and the rest, colons included, the password;
    // example "u1:pa:ss" gives "u1" and "pa:ss".
    fLoginUser.value.setLength(0);
    fLoginUser.value.append(AUTOLOGIN.substring(0, colon));
    fLoginPass.value.setLength(0);
    fLoginPass.value.append(AUTOLOGIN.substring(colon + 1));
    submitCurrent();
  }

  private static void attach(Widget parent, Widget child) {
    parent.addChild((byte) -104, child);
  }

  private static void panel(Widget parent, int x, int y, int w, int h) {
    Widget p = new Widget(0L, null);
    // The panel's background sprite is created at the panel height h.
    p.background = BoxSprites.create(h, 3, 0x15151D, 0x6A6A7D, 0x33333F, (byte) 91);
    p.layout(true, w, x, y, h);
    attach(parent, p);
  }

  private static void title(Widget parent, int x, int y, int w, String text) {
    Widget t = new Widget(0L, null, text);
    t.font = HeaderFonts.bold;
    t.textColor = 0xFFFFFF;
    t.shadowColor = 0;
    t.alignX = 1;
    t.alignY = 1;
    t.layout(true, w, x, y, 22);
    attach(parent, t);
  }

  private static Widget label(String text, GameFont font, int color, int align) {
    Widget l = new Widget(0L, null, text);
    l.font = font;
    l.textColor = color;
    l.shadowColor = 0;
    l.alignX = align;
    l.alignY = 1;
    return l;
  }

  private static void fieldRow(Widget parent, Field f, String labelText, int lx, int y, int boxW) {
    Widget lab = label(labelText, TextFonts.plain, 0xC8C8D8, 2);
    // Each row has a right-aligned 92 px label, a box from lx+112 spanning boxW-128, and the text
    // widget 6 px further in; with boxW 360 the box is 232 px wide.
    lab.layout(true, 92, lx + 12, y, 24);
    attach(parent, lab);
    f.box = new Widget(0L, null);
    f.box.background = BoxSprites.create(24, 2, 0x000000, 0x9A9AAE, 0x50505F, (byte) 91);
    f.box.layout(true, boxW - 128, lx + 112, y, 24);
    attach(parent, f.box);
    f.text = label("", TextFonts.plain, 0xFFFFFF, 0);
    f.text.textInset = 6;
    f.text.layout(true, boxW - 140, lx + 118, y, 24);
    attach(parent, f.text);
  }

  /** Button with normal, hover and pressed backgrounds. */
  private static Widget button(Widget parent, String text, int bx, int by, int bw) {
    Widget b = new Widget(0L, null, text);
    b.background = GradientSprites.create(26, false, 0x3562A8, 0x1D3A66, false, (byte) -46);
    b.hoverBackground = GradientSprites.create(26, false, 0x4A7CC4, 0x2A4F85, false, (byte) -46);
    b.pressedBackground = GradientSprites.create(26, false, 0x274A80, 0x142948, false, (byte) -46);
    b.font = TextFonts.plain;
    b.textColor = 0xFFFFFF;
    b.hoverTextColor = 0xFFF0A0;
    b.pressedTextColor = 0xC0C0C0;
    b.shadowColor = 0;
    b.alignX = 1;
    b.alignY = 1;
    // Clicks are acted on by hit-testing the queued positions in handleClick against these bounds.
    b.buttonMode = 1;
    b.clickMode = 1;
    b.layout(true, bw, bx, by, 26);
    attach(parent, b);
    return b;
  }

  // ---- "Remember username" checkbox ----------------------------------
  // The box shows "X" when on and "" when off; clicks on the box or its
  // label toggle it (see handleClick).

  private static void rememberRow(Widget parent, int lx, int y, int boxW) {
    // Shows the state loadPrefs restored, since buildAll loads prefs before building this row.
    bRememberBox = new Widget(0L, null, rememberUsername ? "X" : "");
    bRememberBox.background = BoxSprites.create(16, 2, 0x000000, 0x9A9AAE, 0x50505F, (byte) 91);
    bRememberBox.font = TextFonts.plain;
    bRememberBox.textColor = 0x80FF80;
    bRememberBox.shadowColor = 0;
    bRememberBox.alignX = 1;
    bRememberBox.alignY = 1;
    bRememberBox.layout(true, 16, lx + 12, y, 16);
    attach(parent, bRememberBox);
    lRememberLabel = label("Remember username", TextFonts.plain, 0xC8C8D8, 0);
    lRememberLabel.layout(true, boxW - 160, lx + 36, y, 16);
    attach(parent, lRememberLabel);
  }

  // ---- input --------------------------------------------------------

  private static void drainKeys() {
    for (;;) {
      int[] k;
      synchronized (keyQueue) {
        // Polls one key under the lock and handles it outside, so pushKey is not held up by field
        // editing.
        k = keyQueue.poll();
      }
      if (k == null) {
        return;
      }
      handleKey(k[0], (char) k[1]);
    }
  }

  private static void handleKey(int code, char ch) {
    Field[] fs = currentFields();
    if (code == 9) { // VK_TAB: cycle focus
      // Wraps around; with three fields, focus 2 becomes 0.
      focusIndex = (focusIndex + 1) % fs.length;
      return;
    }
    if (code == 10) { // VK_ENTER: submit
      // Enter submits even with empty fields; submitCurrent reports what is missing.
      submitCurrent();
      return;
    }
    if (code == 27) { // VK_ESCAPE: back to login
      if (screen != SCREEN_LOGIN) {
        switchScreen(SCREEN_LOGIN);
      }
      return;
    }
    // focusIndex is in range here because switchScreen resets it to 0 and Tab, clicks and buildAll
    // keep it below the field count.
    Field f = fs[focusIndex];
    if (code == 8) { // VK_BACK_SPACE
      if (f.value.length() > 0) {
        f.value.setLength(f.value.length() - 1);
      }
      return;
    }
    // Only printable chars are taken: control chars below 32, DEL and the undefined char that keys
    // without a character send are ignored, and chars past maxLen are dropped silently.
    if (ch >= 32 && ch != 127 && ch != '\uffff') {
      if (f.value.length() < f.maxLen) {
        f.value.append(ch);
      }
    }
  }

  private static void handleClicks() {
    for (;;) {
      int[] ev = pollFreshClick();
      if (ev == null) {
        return;
      }
      handleClick(ev[0], ev[1]);
    }
  }

  private static void handleClick(int x, int y) {
    // Fields are tested first, so a click in a box only moves focus; only the current screen's
    // buttons are then tested.
    Field[] fs = currentFields();
    for (int i = 0; i < fs.length; i++) {
      if (contains(fs[i].box, x, y)) {
        focusIndex = i;
        return;
      }
    }
    if (screen == SCREEN_LOGIN) {
      if (contains(bLogin, x, y)) {
        submitCurrent();
      } else if (contains(bGotoCreate, x, y)) {
        switchScreen(SCREEN_CREATE);
      } else if (contains(bGotoReset, x, y)) {
        switchScreen(SCREEN_RESET);
      } else if (contains(bRememberBox, x, y) || contains(lRememberLabel, x, y)) {
        toggleRemember(x, y);
      }
    } else if (screen == SCREEN_CREATE) {
      if (contains(bCreate, x, y)) {
        submitCurrent();
      } else if (contains(bCreateBack, x, y)) {
        switchScreen(SCREEN_LOGIN);
      }
    } else {
      if (contains(bReset, x, y)) {
        submitCurrent();
      } else if (contains(bResetBack, x, y)) {
        switchScreen(SCREEN_LOGIN);
      }
    }
  }

  private static boolean contains(Widget w, int x, int y) {
    // Half-open bounds: a widget at left 100 with width 140 contains x 100 to 239; a null widget
    // contains nothing.
    return w != null && x >= w.left && x < w.left + w.width && y >= w.top && y < w.top + w.height;
  }

  private static void switchScreen(int s) {
    // Focus resets because the old index may not fit the new screen; field contents are kept.
    screen = s;
    focusIndex = 0;
    setStatus("", 0xFFFFFF);
    attach(currentRoot(), statusLabel);
  }

  private static void updateFieldTexts() {
    // Example: 1200 ms after blinkBase gives 1200/500 = 2, even, so the caret shows; at 1600 ms it
    // is 3 and hidden.
    boolean blinkOn = ((System.currentTimeMillis() - blinkBase) / 500) % 2 == 0;
    Field[] fs = currentFields();
    for (int i = 0; i < fs.length; i++) {
      fs[i].text.text = fs[i].display(i == focusIndex, blinkOn);
    }
    statusLabel.text = status;
    statusLabel.textColor = statusColor;
    // Laid out every frame, 360 px wide and 150 px below the canvas centre.
    statusLabel.layout(true, 360, (PixelBuffer.width - 360) / 2, PixelBuffer.height / 2 + 150, 20);
  }

  private static void setStatus(String text, int color) {
    status = text;
    statusColor = color;
  }

  // ---- persistence ("Remember username") -----------------------------
  // java.util.Properties in the user's home directory. The password is
  // never stored.

  private static java.io.File prefsFile() {
    // Falls back to the working directory when user.home is unset.
    return new java.io.File(System.getProperty("user.home", "."), "login-prefs.properties");
  }

  /** Best-effort diagnostic log next to the prefs file; failures are ignored. */
  private static void prefsLog(String line) {
    try {
      java.io.File log = new java.io.File(System.getProperty("user.home", "."), "login-prefs.log");
      // The next write then starts a fresh file, so the log stays near 64 KiB plus one line.
      if (log.length() > 65536) {
        log.delete(); // start over once the log grows past 64 KiB
      }
      try (java.io.FileWriter w = new java.io.FileWriter(log, true)) {
        w.write(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
            .format(new java.util.Date()) + " [" + PREFS_LOG_TAG + "] " + line
            + System.lineSeparator());
      }
    } catch (Throwable ignored) {
    }
  }

  private static void loadPrefs() {
    java.io.File f = prefsFile();
    java.util.Properties props = null;
    Exception last = null;
    // A missing file means defaults; an existing file that can't be read is
    // retried a few times, 50 ms apart, before giving up.
    for (int attempt = 1; attempt <= 6 && props == null; attempt++) {
      java.util.Properties candidate = new java.util.Properties();
      try (java.io.FileInputStream in = new java.io.FileInputStream(f)) {
        candidate.load(in);
        props = candidate;
        break;
      } catch (Exception bad) {
        // Only a failure with the file absent counts as defaults; with the file present it is
        // retried, six attempts in all.
        if (!f.exists()) {
          prefsLog("load: no prefs file yet (defaults)");
          return;
        }
        last = bad;
        try {
          Thread.sleep(50L);
        } catch (InterruptedException interrupted) {
          Thread.currentThread().interrupt();
          // An interrupt stops retrying and restores the interrupt flag; props stays null and the
          // failure is logged below.
          break;
        }
      }
    }
    // Defaults stay in place and nothing is written, so the saved file is left as it is.
    if (props == null) {
      System.out.println("[authui] could not load login prefs: " + last);
      prefsLog("load: FAILED although file exists (" + last + ") -- saved file left untouched");
      return;
    }
    // parseBoolean treats anything but "true", in any case, as false.
    rememberUsername = Boolean.parseBoolean(props.getProperty("rememberUsername", "false"));
    String shown = "";
    if (rememberUsername) {
      String loaded = props.getProperty("username", "");
      // A longer stored name is cut to the 12-char limit; a 15-char name keeps its first 12.
      if (loaded.length() > fLoginUser.maxLen) {
        loaded = loaded.substring(0, fLoginUser.maxLen);
      }
      // Appended onto the field buildAll has just created empty.
      fLoginUser.value.append(loaded);
      shown = loaded;
    }
    prefsLog("load: ok remember=" + rememberUsername + " username='" + shown + "'");
  }

  /** After a successful login: stores the username only while Remember is on. */
  private static void refreshRememberedName(String loginUsername) {
    // With Remember off the prefs file is not rewritten, so an earlier saved state stays.
    if (!rememberUsername) {
      prefsLog("login ok: remember is off in this window -- prefs not touched");
      return;
    }
    savePrefs(loginUsername);
  }

  /** Writes the Remember flag and username together (the username is
   *  blank while Remember is off). */
  private static void savePrefs(String username) {
    java.util.Properties props = new java.util.Properties();
    props.setProperty("rememberUsername", Boolean.toString(rememberUsername));
    props.setProperty("username", rememberUsername ? username : "");
    prefsLog("save: remember=" + rememberUsername + " username='"
        + (rememberUsername ? username : "") + "'");
    java.io.File f = prefsFile();
    // Written to a temp file, then moved into place atomically.
    java.io.File tmp = new java.io.File(f.getParentFile(), f.getName() + ".tmp");
    try {
      try (java.io.FileOutputStream out = new java.io.FileOutputStream(tmp)) {
        props.store(out, "Kickabout League Reborn -- local login preferences (no password stored)");
      }
      // On any failure the error is printed and the temp file deleted.
      java.nio.file.Files.move(tmp.toPath(), f.toPath(),
          java.nio.file.StandardCopyOption.ATOMIC_MOVE,
          java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    } catch (Exception e) {
      System.out.println("[authui] could not save login prefs: " + e);
      tmp.delete();
    }
  }

  /** Flips the checkbox, updates its "X"/"" text and saves the prefs. */
  private static void toggleRemember(int x, int y) {
    // Saves whatever username is typed at that moment; switching off saves an empty username.
    rememberUsername = !rememberUsername;
    bRememberBox.text = rememberUsername ? "X" : "";
    prefsLog("toggle by click at " + x + "," + y + " -> remember=" + rememberUsername);
    savePrefs(fLoginUser.value.toString());
  }

  // ---- behaviors ----------------------------------------------------

  private static void afterSuccess() {
    // Runs on the frame thread when an OK status arrives and branches on the action the request
    // thread recorded.
    if (lastOkAction == AuthWire.ACTION_CREATE) { // create -> login screen with the new username
      fLoginUser.value.setLength(0);
      // Copies the new username to the login field and clears its password; the create fields keep
      // their text.
      fLoginUser.value.append(fCreateUser.value);
      fLoginPass.value.setLength(0);
      switchScreen(SCREEN_LOGIN);
      // Set after switchScreen because switchScreen clears the status.
      setStatus("Account created -- log in to continue.", 0x80FF80);
    } else if (lastOkAction == AuthWire.ACTION_RESET_REDEEM) { // reset -> login screen
      fResetCode.value.setLength(0);
      fResetPass.value.setLength(0);
      fResetConfirm.value.setLength(0);
      fLoginPass.value.setLength(0);
      switchScreen(SCREEN_LOGIN);
      // With an empty reply message this shows "Password reset. Log in with your new password."
      String m = lastOkMessage.isEmpty() ? "Password reset." : lastOkMessage;
      setStatus(m + " Log in with your new password.", 0x80FF80);
    } else if (lastOkAction == AuthWire.ACTION_LOGIN) { // login -> hand identity to the engine
      // The reply message is the display name, optionally followed by "\n"
      // and the canonical name.
      String display = lastOkMessage;
      String canonical = null;
      // Example: "Ace Kid\nace_kid" gives display "Ace Kid" and canonical "ace_kid"; "Ace Kid\n"
      // gives no canonical name, so the typed username is used.
      int nl = display.indexOf('\n');
      if (nl >= 0) {
        canonical = display.substring(nl + 1);
        display = display.substring(0, nl);
        if (canonical.isEmpty()) {
          canonical = null;
        }
      }
      String identity = display + "@kal.local";
      // The identity is the display name with the fixed suffix.
      LoginDetails.store(false, "unused", identity, 3960);
      final String playerName = canonical != null ? canonical : pendingLoginUsername;
      // Waits up to 30 s (every 100 ms) for the client to reach the
      // logged-in state, then sets the player name.
      Thread t = new Thread(() -> {
        try {
          // 300 checks 100 ms apart give the 30 s limit; as a daemon the thread never keeps the
          // process alive.
          for (int i = 0; i < 300; i++) {
            Thread.sleep(100L);
            if (ClientState.current == GameState.inGame) {
              LocalProfile.displayName = playerName;
              SessionPlayer.nameKey = NameKeys.of(0, playerName);
              return;
            }
          }
          System.out.println("[authui] ow.e poller gave up after 30s -- handshake never reached un.c==jn.rb");
        } catch (Throwable th) {
          System.out.println("[authui] ow.e poller failed: " + th);
        }
      }, "ow.e-poller");
      t.setDaemon(true);
      t.start();
      // Re-asserted for the next 30 frames by frame().
      pendingWireIdentity = identity;
      loginEnforceFramesRemaining = 30;
      LoginIdentity.name = identity; // first enforcement immediately
      // From here submitCurrent refuses further logins and frame() shows RESTART_NOTICE on the
      // login screen.
      hasLoggedInOnce = true;
      // Saves the canonical name when the server sent one, else the typed username.
      refreshRememberedName(playerName);
    }
  }

  /** Returns the NFC-normalized password, or an error message prefixed
   *  with NUL, which no field takes, when it is too short, too long or
   *  doesn't match the confirmation. */
  private static String validateAndNormalizePassword(Field pass, Field confirm) {
    // Lengths are counted in code points after NFC, so e followed by a combining accent counts as
    // one character.
    String pw = Normalizer.normalize(pass.value.toString(), Normalizer.Form.NFC);
    int codePoints = pw.codePointCount(0, pw.length());
    if (codePoints < 10) {
      return "\0Password too short (minimum 10 characters).";
    }
    if (codePoints > 128) {
      return "\0Password too long (maximum 128 characters).";
    }
    // A password within 128 code points can still exceed the byte limit, since one character can
    // take up to four UTF-8 bytes.
    if (pw.getBytes(java.nio.charset.StandardCharsets.UTF_8).length > AuthWire.MAX_FIELD_SIZE) {
      return "\0Password too long.";
    }
    // A null confirm skips the match check; both callers here pass one.
    if (confirm != null) {
      String confirmPw = Normalizer.normalize(confirm.value.toString(), Normalizer.Form.NFC);
      if (!pw.equals(confirmPw)) {
        return "\0Passwords do not match.";
      }
    }
    return pw;
  }

  private static void submitCurrent() {
    // One request at a time; a submit while one runs is ignored without a message.
    if (requestInFlight) {
      return;
    }
    if (screen == SCREEN_LOGIN) {
      if (hasLoggedInOnce) {
        setStatus(RESTART_NOTICE, 0xFFD080);
        return;
      }
      String user = fLoginUser.value.toString();
      if (user.isEmpty() || fLoginPass.value.length() == 0) {
        setStatus("Enter your username and password.", 0xFF8080);
        return;
      }
      // Login applies the same NFC normalization as create and reset, but no length checks.
      String loginPassword = Normalizer.normalize(fLoginPass.value.toString(), Normalizer.Form.NFC);
      pendingLoginUsername = user;
      send(AuthWire.ACTION_LOGIN, new String[] { user, loginPassword }, "Logging in...");
    } else if (screen == SCREEN_CREATE) {
      String user = fCreateUser.value.toString();
      // 2-12 characters; single spaces allowed only between words.
      if (!user.matches("(?=.{2,12}$)[A-Za-z0-9_]+(?: [A-Za-z0-9_]+)*")) {
        setStatus("Username must be 2-12 letters, digits, underscores, or spaces"
                + " (no leading/trailing/double spaces).",
            0xFF8080);
        return;
      }
      String pw = validateAndNormalizePassword(fCreatePass, fCreateConfirm);
      if (pw.startsWith("\0")) {
        setStatus(pw.substring(1), 0xFF8080);
        return;
      }
      send(AuthWire.ACTION_CREATE, new String[] { user, pw }, "Creating account...");
    } else {
      // Lower-casing first lets upper-case hex pass, and the code is sent in lower case.
      String code = fResetCode.value.toString().toLowerCase();
      if (!code.matches("[0-9a-f]{40}")) {
        setStatus("Reset code must be 40 hex characters.", 0xFF8080);
        return;
      }
      String pw = validateAndNormalizePassword(fResetPass, fResetConfirm);
      if (pw.startsWith("\0")) {
        setStatus(pw.substring(1), 0xFF8080);
        return;
      }
      send(AuthWire.ACTION_RESET_REDEEM, new String[] { code, pw }, "Resetting password...");
    }
  }

  private static void send(final int action, final String[] fields, String inFlightMessage) {
    // Set before the thread starts, so a second submit in the same frame is refused.
    requestInFlight = true;
    setStatus(inFlightMessage, 0xC8C8FF);
    Thread t = new Thread(new Runnable() {
      @Override
      public void run() { // auth-request thread: socket plus the volatile request fields only
        try {
          Socket s = new Socket(AUTH_HOST, AUTH_PORT);
          try {
            // The 15 s timeout bounds each read while waiting for the reply.
            s.setSoTimeout(15000);
            byte[][] parts = new byte[fields.length][];
            for (int i = 0; i < fields.length; i++) {
              parts[i] = AuthWire.utf8(fields[i]);
            }
            AuthWire.Reply reply = AuthWire.roundTrip(
                s.getInputStream(), s.getOutputStream(), action, parts);
            // Written for failures too; afterSuccess reads it only after an OK status.
            lastOkAction = action;
            lastOkMessage = reply.status == AuthWire.STATUS_OK ? reply.message : "";
            pendingStatus = describe(action, reply);
          } finally {
            try {
              s.close();
            } catch (Exception ignored) {
            }
          }
        } catch (Throwable th) {
          // Any throwable, including a failed connect or a read timeout, is shown as this
          // connection message.
          pendingStatus = "Could not reach the login server. Please try again.";
        } finally {
          // Cleared last, after pendingStatus is set, so a new submit cannot start before this
          // result is posted.
          requestInFlight = false;
        }
      }
    }, "auth-request");
    t.setDaemon(true);
    t.start();
  }

  private static String describe(int action, AuthWire.Reply reply) {
    // Only OK replies get the "OK:" prefix that makes frame() run afterSuccess; every other status
    // becomes plain red text.
    switch (reply.status) {
      case AuthWire.STATUS_OK:
        if (action == AuthWire.ACTION_LOGIN) {
          return "OK:Entering the game...";
        }
        if (action == AuthWire.ACTION_CREATE) {
          return "OK:Account created.";
        }
        return "OK:Password reset.";
      case AuthWire.STATUS_INVALID_CREDENTIALS:
        return "Invalid username or password.";
      case AuthWire.STATUS_INVALID_OR_EXPIRED_CODE:
        return "Invalid or expired reset code.";
      case AuthWire.STATUS_USERNAME_TAKEN:
        return "That username is already taken.";
      case AuthWire.STATUS_BANNED:
        return "This account is banned.";
      case AuthWire.STATUS_BETA_NOT_ALLOWED:
        return "This account doesn't have beta access.";
      case AuthWire.STATUS_PASSWORD_POLICY_VIOLATION:
        return "Password does not meet requirements.";
      case AuthWire.STATUS_USERNAME_POLICY_VIOLATION:
        // The server's own message wins when it is not empty.
        return reply.message.isEmpty()
            ? "Username must be 2-12 letters, digits, or underscores."
            : reply.message;
      case AuthWire.STATUS_RATE_LIMITED:
        return "Too many attempts -- try again shortly.";
      case AuthWire.STATUS_SERVER_BUSY:
        return "Server busy -- try again shortly.";
      default:
        // Any other status shows its code and the raw message.
        return "Unexpected response (" + reply.status + ") " + reply.message;
    }
  }

  private static String repeat(char c, int n) {
    // Builds n copies of c; n of 0 gives an empty string.
    StringBuilder sb = new StringBuilder(n);
    for (int i = 0; i < n; i++) {
      sb.append(c);
    }
    return sb.toString();
  }
}
