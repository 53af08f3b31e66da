// Stand-in for the game client's preferences: the low-detail setting.
final class Preferences {
    static boolean lowDetail(int check) {
        return false;
    }
}
