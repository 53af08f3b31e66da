// Stand-in for the game client's exception wrapper: tags an exception with where it happened.
final class ExceptionWrapper {
    static RuntimeException wrap(Throwable cause, String where) {
        return new RuntimeException(where, cause);
    }
}
