// Stand-in for the game client's name keys: a name folded into a number; only what this project's files call.
final class NameKeys {
    // Letters and digits, case-insensitive, folded base 37; other characters count as a space.
    static long of(int check, String name) {
        long key = 0;
        for (int i = 0; i < name.length() && i < 12; i++) {
            char c = Character.toLowerCase(name.charAt(i));
            key *= 37;
            if (c >= 'a' && c <= 'z') key += c - 'a' + 1;
            else if (c >= '0' && c <= '9') key += c - '0' + 27;
        }
        return key;
    }
}
