// Stand-in for the game client's player mesh factory (which also handles key presses); only what this project's files call.
final class ModelFactory {
    static Mesh build(boolean female, int kit, int gender, int yaw, boolean[][] colours, int palette,
            boolean[][] secondary, byte models, int yaw2, boolean flip, int pitch) {
        return null;
    }

    static Mesh create(boolean female, int kit, int gender, int yaw, boolean[][] colours, int palette,
            boolean[][] secondary, byte models, int yaw2, boolean flip, int pitch) {
        return build(female, kit, gender, yaw, colours, palette, secondary, models, yaw2, flip, pitch);
    }

    boolean handleKey(char key, int code, int modifiers) {
        return false;
    }
}
