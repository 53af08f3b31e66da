// Stand-in for the game client's small button sprite slot; only what this project's files call.
final class MenuButtons {
    static Sprite smallButton;
}
