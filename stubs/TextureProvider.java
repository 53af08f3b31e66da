// Stand-in for the game client's texture source, which the rasterizer asks for texture pixels and settings; only what this project's files call.
interface TextureProvider {
    boolean supportsFlag(boolean attach, int texture);

    boolean supportsIndex(int enable, int texture);

    int getShade(byte interlace, int texture);

    int[] getPixels(float contrast, byte interlace, int texture);

    int getBrightness(int brightness, int texture);
}
