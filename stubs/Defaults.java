// Stand-in for the game client's defaults: the widget holding the default menu looks.
final class Defaults {
    static Widget menuWidget = new Widget();
}
