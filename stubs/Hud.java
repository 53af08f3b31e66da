// Stand-in for the game client's coin icon sprite slot, holding a plain 16 px gold disc; only what this project's files call.
final class Hud {
    static Sprite coinIcon = new Sprite(16, 16);

    static {
        for (int i = 0; i < 256; i++) {
            double dx = i % 16 - 7.5, dy = i / 16 - 7.5;
            if (dx * dx + dy * dy < 64) coinIcon.pixels[i] = dx * dx + dy * dy < 30 ? 0xF0C030 : 0xB08010;
        }
    }
}
