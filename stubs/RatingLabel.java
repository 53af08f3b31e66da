// Stand-in for the game client's "rating" column label; only what this project's files call.
final class RatingLabel {
    static String text = "Rating";
}
