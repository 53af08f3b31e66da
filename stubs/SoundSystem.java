// Stand-in for the game client's sound system: its music player and channels; only what this project's files call.
final class SoundSystem {
    static Mixer player;

    static final class Mixer {
        Channel[] channels;
    }

    static final class Channel {
        // True when both archives are there and hold the track.
        boolean load(int volume, int rate, byte[][] index, byte[][] data, int track) {
            return index != null && data != null && track >= 0 && track < index.length
                    && index[track] != null;
        }
    }
}
