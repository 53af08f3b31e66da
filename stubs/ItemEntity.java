// Stand-in for the game client's kit entry in the shop list: a 64 px box with the kit's id and a select button over it; only what this project's files call.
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
        setBounds(true, 64, 0, 0, 84);
        selectButton.setBounds(true, 64, 0, 0, 84);
        add((byte) 0, selectButton);
    }

    // Per tick: equipped follows the kit the player wears, kitFresh holds on the tick it is put on, and
    // the kit is locked while the coin shop or an achievement holds it back.
    void applyKit(int id, boolean selected) {
        locked = KabOrb.coinLocked(kit, 0, null, (byte) 0) || KabOrb.achLocked(kit, 0, (byte) 0, PlayerData.current.unlocks);
        boolean worn = PlayerData.current.kitId == kit.id;
        kitFresh = worn && !equipped;
        equipped = worn;
    }

    void draw(int check) {
        PixelBuffer.fillRoundRect(left, top, width, height, 8, locked ? 0x505050 : equipped ? 0x2E7D32 : hovered ? 0x3A5F9F : 0x2A3F6F, 224);
        FontSet.plain.drawCentred(Integer.toString(kit.id), left + width / 2, top + height / 2 + 4, 0xFFFFFF, 0);
        draw(check, false);
    }
}
