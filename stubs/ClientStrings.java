// Stand-in for the game client's strings: one text.
final class ClientStrings {
    static String text;
}
