/**
 * Static getter for one shared text field of client state.
 */
final class FnBHelper {
    static String getBF() { return ClientState.text; }
}
