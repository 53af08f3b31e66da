/**
 * Passes both ints to Hasher.mix and returns its result unchanged.
 */
final class JoRHelper {
    static int combine(int a, int b) { return Hasher.mix(a, b); }
}
