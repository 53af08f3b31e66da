// Stand-in for the game client's model builder, which lights a mesh into a drawable model; only what this project's files call.
final class ModelBuilder {
    ModelBuilder(int mode) {
    }

    Model build(Mesh mesh, boolean a, boolean b, boolean c) {
        Model model = new Model();
        model.mesh = mesh;
        return model;
    }

    void setLighting(int lighting, byte check) {
    }

    void adjust(int a, int b) {
    }

    static void pauseLoading(byte check) {
    }
}
