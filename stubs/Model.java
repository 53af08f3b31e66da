// Stand-in for the game client's 3D model: a mesh drawn in its face colours; only what this project's files call.
final class Model extends Layout {
    Mesh mesh;

    // Turns the mesh by yaw (2048 a turn) about its upright axis and draws it, seen from distance, around
    // Raster3D's centre, farthest faces first, each flat in its colour.
    void draw(int pitch, int yaw, int roll, int spin, int x, int y, int z, int distance) {
        if (mesh == null) return;
        int count = mesh.vertexX.length, sin = Raster3D.sin[yaw & 2047], cos = Raster3D.cos[yaw & 2047];
        int[] screenX = new int[count], screenY = new int[count], depth = new int[count];
        for (int vertex = 0; vertex < count; vertex++) {
            int vx = mesh.vertexX[vertex], vz = mesh.vertexZ[vertex];
            depth[vertex] = (vz * cos - vx * sin >> 16) + distance;
            screenX[vertex] = Raster3D.centreX + ((vx * cos + vz * sin >> 16) << 9) / depth[vertex];
            screenY[vertex] = Raster3D.centreY + (mesh.vertexY[vertex] << 9) / depth[vertex];
        }
        Integer[] order = new Integer[mesh.faceCount];
        for (int face = 0; face < order.length; face++) order[face] = face;
        java.util.Arrays.sort(order, (a, b) -> Integer.compare(
                depth[mesh.faceA[b]] + depth[mesh.faceB[b]] + depth[mesh.faceC[b]],
                depth[mesh.faceA[a]] + depth[mesh.faceB[a]] + depth[mesh.faceC[a]]));
        for (int face : order) {
            int a = mesh.faceA[face], b = mesh.faceB[face], c = mesh.faceC[face];
            Rasterizer.drawFlat(screenY[a], screenY[b], screenY[c], screenX[a], screenX[b], screenX[c],
                    Rasterizer.colourTable[mesh.colours[face] & 65535]);
        }
    }
}
