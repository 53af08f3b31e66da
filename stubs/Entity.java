// Stand-in for the game client's drawn entity: per-face light values kb, v, n and per-face textures x (read by reflection, so the names stay); only what this project's files call.
class Entity {
    int[] kb;
    int[] v;
    int[] n;
    short[] x;
}
