// Stand-in for the game client's mesh: vertices, faces with their colours (colours holds each face's packed hsl colour), textures and texture mappings; only what this project's files call.
final class Mesh {
    int faceCount;
    int[] vertexX;
    int[] vertexY;
    int[] vertexZ;
    int[] faceA;
    int[] faceB;
    int[] faceC;
    short[] colours;
    byte[] faceInfo;
    short[] faceTextures;
    byte[] faceAlpha;
    int[] vertexNormals;
    int[] vertexLight;
    int[] colorFlags;
    int textureCount;
    byte[] textureInfo;
    short[] textureA;
    short[] textureB;
    short[] textureC;

    Mesh posed(int a, int b, int c, int d, int e) {
        return this;
    }
}
