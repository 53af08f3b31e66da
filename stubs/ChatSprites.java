// Stand-in for the game client's chat sprite slot; only what this project's files call.
final class ChatSprites {
    static Sprite button;
}
