// Stand-in for the game client's kit icon mesh factory, which also holds the drawn count last read; only what this project's files call.
final class IconFactory {
    static int drawn;

    // phase is kit colour 1 and assetId kit colour 2, as packed hsl.
    static Mesh create(int kitId, int assetId, boolean female, int phase) {
        return ModelFactory.kit(female, kitId, phase, assetId);
    }
}
