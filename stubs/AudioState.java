// Stand-in for the game client's audio state: its output, null until sound starts; only what this project's files call.
final class AudioState {
    static SoundSystem output;
}
