/**
 * Adds n to Counter.value in place; a negative n subtracts.
 */
final class JoCHelper {
    static void addC(int n) { Counter.value += n; }
}
