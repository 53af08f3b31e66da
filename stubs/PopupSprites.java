// Stand-in for the game client's popup panel sprite slot; only what this project's files call.
final class PopupSprites {
    static Sprite panel;
}
