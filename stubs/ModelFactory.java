// Stand-in for the game client's player mesh factory (which also handles key presses): a torso standing on y 0 with two sides (front z -10, back z 10), each 13 rows of 10 cells and two faces a cell; only what this project's files call.
final class ModelFactory {
    // yaw is kit colour 1 and pitch kit colour 2, as packed hsl. colours marks the cells [row][column] that
    // wear colour 1 and secondary those that wear colour 2; a cell marked in both is a seam that sums both.
    // Without marks a cell keeps its native cloth colour: hue 3 * (12 - row), 7 on the front and 6 on
    // the back in bits 7 to 9, and 20 + 5 * column.
    static Mesh build(boolean female, int kit, int gender, int yaw, boolean[][] colours, int palette,
            boolean[][] secondary, byte models, int yaw2, boolean flip, int pitch) {
        Mesh mesh = new Mesh();
        mesh.vertexX = new int[2 * 14 * 11];
        mesh.vertexY = new int[mesh.vertexX.length];
        mesh.vertexZ = new int[mesh.vertexX.length];
        for (int vertex = 0; vertex < mesh.vertexX.length; vertex++) {
            mesh.vertexX[vertex] = vertex % 11 * 10 - 50;
            mesh.vertexY[vertex] = vertex / 11 % 14 * 10 - 130;
            mesh.vertexZ[vertex] = vertex < 154 ? -10 : 10;
        }
        mesh.faceCount = 2 * 13 * 10 * 2;
        mesh.faceA = new int[mesh.faceCount];
        mesh.faceB = new int[mesh.faceCount];
        mesh.faceC = new int[mesh.faceCount];
        mesh.colours = new short[mesh.faceCount];
        for (int face = 0; face < mesh.faceCount; face++) {
            int cell = face / 2, side = cell / 130, row = cell / 10 % 13, column = cell % 10;
            int corner = side * 154 + row * 11 + column;
            boolean second = face % 2 == 1;
            mesh.faceA[face] = second ? corner + 1 : corner;
            mesh.faceB[face] = second ? corner + 12 : corner + 1;
            mesh.faceC[face] = corner + 11;
            boolean first = colours != null && colours[row][column], other = secondary != null && secondary[row][column];
            int colour = first && other ? yaw + pitch : first ? yaw : other ? pitch
                    : 3 * (12 - row) << 10 | (side == 0 ? 7 : 6) << 7 | 20 + 5 * column;
            mesh.colours[face] = (short) colour;
        }
        return mesh;
    }

    static Mesh create(boolean female, int kit, int gender, int yaw, boolean[][] colours, int palette,
            boolean[][] secondary, byte models, int yaw2, boolean flip, int pitch) {
        return build(female, kit, gender, yaw, colours, palette, secondary, models, yaw2, flip, pitch);
    }

    // A kit as worn: colour 1 on the shirt, rows 0 to 7, and colour 2 on the shorts below.
    static Mesh kit(boolean female, int kitId, int colour1, int colour2) {
        boolean[][] shirt = new boolean[13][10], shorts = new boolean[13][10];
        for (int row = 0; row < 13; row++) java.util.Arrays.fill(row < 8 ? shirt[row] : shorts[row], true);
        return build(female, kitId, 0, colour1, shirt, 0, shorts, (byte) 0, 0, false, colour2);
    }

    // The game takes every key it is handed.
    boolean handleKey(char key, int code, int modifiers) {
        return true;
    }
}
