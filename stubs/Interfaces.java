// Stand-in for the game client's interfaces: the dialog manager.
final class Interfaces {
    static Dialogs dialogs = new Dialogs();
}
