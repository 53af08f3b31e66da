// Stand-in for the game client's kit entry in the shop list; only what this project's files call.
final class ItemEntity extends Widget {
    static Kit[] kitTable;

    final KitDefinition kit;
    final KitDefinition kitDef;
    Widget selectButton = new Widget();
    boolean kitFresh;
    boolean pending;
    boolean equipped;

    ItemEntity(PlayerData player, KitOption option) {
        kit = (KitDefinition) option;
        kitDef = kit;
    }

    void applyKit(int id, boolean selected) {
    }

    void draw(int check) {
        draw(check, false);
    }
}
