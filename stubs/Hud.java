// Stand-in for the game client's coin icon sprite slot; only what this project's files call.
final class Hud {
    static Sprite coinIcon;
}
