/**
 * Returns whatever Shell.root holds at call time, including null.
 */
final class JoGHelper {
    static Widget getA() { return Shell.root; }
}
