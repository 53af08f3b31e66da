// Stand-in for the game client's list of kit options shown in the kit menu; only what this project's files call.
final class KitCatalog {
    static KitOption[] options = new KitOption[0];
}
