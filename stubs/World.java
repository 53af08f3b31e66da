// Stand-in for the game client's match world: its state, link, venue, scoreboard and entities; only what this project's files call.
final class World extends Layout {
    int state;
    int venue;
    Connection link;
    Scoreboard scoreboard;
    Entities entities;

    // Plain linear mapping of a world x to the 640-wide screen, centred on the pitch middle.
    static int screenX(int check, int x) {
        return 320 + (x - 448) * Display.scale / 256;
    }

    static final class Entities {
        Entity[] list(int check) {
            return new Entity[0];
        }
    }
}
