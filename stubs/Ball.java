// Stand-in for the game client's ball model for a venue; only what this project's files call.
final class Ball {
    final int venue;

    Ball(int venue) {
        this.venue = venue;
    }

    void draw(int angle, int x, int y, int zoom, int size) {
    }
}
