// Stand-in for the game client's screen manager: the screen being shown.
final class ScreenManager {
    static Screens screen;
}
