// Stand-in for the game client's filter button sprite slot; only what this project's files call.
final class FilterSprites {
    static Sprite button;
}
