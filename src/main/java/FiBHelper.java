/**
 * Static getter and setter for one shared widget field of client state.
 */
final class FiBHelper {
    static void setBN(Widget widget) { ClientState.widget = widget; }
    static Widget getBN() { return ClientState.widget; }
}
