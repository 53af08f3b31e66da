// Stand-in for the game client's screen override: a screen shown in place of the managed one.
final class ScreenOverride {
    static Screens screen;
}
