// Stand-in for the game client's kit: a kit definition built for the catalogue; only what this project's files call.
final class Kit extends KitDefinition {
    Kit(int a, int b, boolean c, long d, String pattern) {
        super(a, b, c, d, pattern);
    }
}
