// Stand-in for the game client's chat: the chat widget.
final class Chat {
    static Widget widget;
}
