// Stand-in for the game client's render context: the mesh it renders into the model it draws; only what this project's files call.
final class RenderContext {
    Mesh mesh;

    void render(Mesh mesh, byte check) {
        this.mesh = mesh;
    }
}
