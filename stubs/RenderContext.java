// Stand-in for the game client's render context; only what this project's files call.
final class RenderContext {
    void render(Mesh mesh, byte check) {
    }
}
