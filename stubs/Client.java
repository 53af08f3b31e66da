// Stand-in for the game client's main state and frame loop: the current match, the world and the loading flag, and a plain loop that draws the login screen or a plain in-game frame, the overlays, and hands on keys and clicks.
final class Client {
    static Match match;
    static World world;
    static boolean loading;
    private static int mouseX;
    private static boolean clicked;

    // Starts the frame loop, about 50 frames a second, on its own thread.
    static void start() {
        JaxEgg.installOnce();
        Thread loop = new Thread(() -> {
            while (true) {
                frame();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "client frames");
        loop.setDaemon(true);
        loop.start();
    }

    static void frame() {
        boolean click = clicked;
        clicked = false;
        if (loginShowing()) {
            AuthScreens.frame(click);
        } else {
            PixelBuffer.fillRect(0, 0, 640, 480, 0x1E5A28);
            String who = ClientState.current == GameState.inGame ? "In game as " + LoginDetails.identity : "In game";
            Fonts.title.drawCentred(who, 320, 240, 0xFFFFFF, 0);
        }
        Overlays.tick(mouseX, click);
        Overlays.render(0);
        Display.show();
    }

    static void key(int code, char typed) {
        if (loginShowing()) AuthScreens.pushKey(code, typed);
        Overlays.keyTyped(code, 0, typed);
    }

    static void click(int x, int y) {
        mouseX = x;
        clicked = true;
        if (loginShowing()) AuthScreens.pushClick(x, y);
    }

    // The login screen shows until the client is in game.
    private static boolean loginShowing() {
        return AuthScreens.active() && ClientState.current != GameState.inGame;
    }
}
