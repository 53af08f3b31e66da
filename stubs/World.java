// Stand-in for the game client's match world: its state, link, venue, scoreboard and entities; only what this project's files call.
final class World extends Layout {
    int state;
    int venue;
    Connection link = new Connection();
    Scoreboard scoreboard = new Scoreboard();
    Entities entities;

    // Plain linear mapping of a world x to the 640-wide screen: the pitch middle, x 448, lands on
    // the screen's middle, and Widget.zoom is 256 for one screen pixel per world unit.
    static int screenX(int check, int x) {
        return 320 + (int) Math.round((x - 448) * zoom() / 256);
    }

    // An unset zoom (0) is the wide view, 100, where both pitch sides fit on the screen.
    static double zoom() {
        return Widget.zoom > 0 ? Widget.zoom : 100;
    }

    static final class Entities {
        // The entities in the world, in order.
        Entity[] all = new Entity[0];

        Entity[] list(int check) {
            return all;
        }
    }
}
