// Stand-in for the game client's locked pitch sprites; only what this project's files call.
final class Pitches {
    static Sprite[] lockedSprites;
}
