// Stand-in for the game client's error reporter: the same tagging as ExceptionWrapper.
final class ErrorReporter {
    static RuntimeException wrap(Throwable cause, String where) {
        return ExceptionWrapper.wrap(cause, where);
    }
}
