/**
 * Static pass-throughs to shared widget and text fields and to an integer mapping call.
 */
final class ElHelper {
    static Widget getGA() { return WidgetState.current; }
    static void setGA(Widget v) { WidgetState.current = v; }
    static String getCD() { return ClientStrings.text; }
    static int pA(byte b, int value) { return IntMapper.map(b, value); }
}
