// Stand-in for the game client's shell: the root widget.
final class Shell {
    static Widget root;
}
