/**
 * Orb Coins istemci tarafı. Sunucu player stream'ine şu değeri ekler:
 *   u8 marker(0xC1) | u16 coins | u16 unlock bitmask
 *
 * Marker yoksa veya okuma patlarsa her şey stok davranışa döner.
 * UI girişleri (satın alma) server bayrağıyla korumalı.
 */
public final class KabOrb {
    /**
     * Only static state and helpers live here, so no instance is ever created.
     */
    private KabOrb() {}

    /** Temiz kit fiyatı. */
    static final int KIT_PRICE = 10;
    /**
     * Price of unlocking one pitch slot (1 or 2). pendingCost charges it for each queued unlock
     * request, and surfaceClicked and buySurface compare the balance against it.
     */
    static final int SURFACE_PRICE = 100;
    /**
     * The byte at stats.offset must equal this value for onAccount to read coins and the unlock
     * mask; any other byte switches server mode off.
     */
    static final int MARKER = 0xC1;
    /** [indeks, puan / 100] — sunucu modunda Stats.points dizisine yazılır. */
    static final int[][] BOOST = {
        {0, 15}, {1, 2}, {2, 3}, {3, 5}, {4, 8}, {5, 12}, {6, 15}, {7, 15},
        {8, 10}, {9, 10}, {15, 8}, {21, 8}, {33, 5}, {35, 10}, {54, 10}
    };
    static final String TITLE = "Orb Coins";
    /** Kit menüsündeki bakiye sayacının sağ kenarı. */
    static final int COUNTER_RIGHT = 366;
    /**
     * Baseline y of the balance counter; the coin icon is centred 5 pixels above it.
     */
    static final int COUNTER_BASE = 100;

    /**
     * Set only by onAccount. While it is false, nearly every method here returns early or restores
     * stock values.
     */
    static boolean server;
    /** Sunucunun bildirdiği coin sayısı. */
    static int coins;
    /**
     * A 16-bit mask where bit n set means kit flag n is owned (see owned). Bits 0 and 1 also open
     * pitch slots 1 and 2 through open().
     */
    static int unlocks;
    /** Gönderilmiş ama henüz hesaba yansımamış harcamaların coin tutarı. */
    static int inflight;
    /** Son gösterilen istem metni. */
    static String lastPrompt;

    private static final String STOCK_KIT_HINT = KitText.kitHint;
    private static final String STOCK_OWNED_HINT = OwnedText.ownedHint;
    private static final String STOCK_ROW_TEXT = RowText.rowText;
    /**
     * Copy of Stats.points taken on the first applyMode call, used to restore boosted entries when
     * server mode is off; it is only assigned while null.
     */
    private static int[] stockPoints;
    private static Widget beachRow;
    private static Widget streetRow;
    /**
     * Balance for which RowText.rowText was last built; -1 forces a rebuild on the next
     * pitchUpdate.
     */
    private static int rowTextFor = -1;

    /* ---- gelen veri + mod ---- */

    static void onAccount(Connection connection, PlayerStats stats) {
        boolean found = false;
        int coins = 0, mask = 0;
        try {
            byte[] x = stats.data;
            int pos = stats.offset;
            // Five bytes are needed from pos (marker, two coin bytes, two mask bytes), hence pos +
            // 4 < length; e.g. length 10 with offset 5 passes because 9 < 10.
            if (x != null && pos >= 0 && pos + 4 < x.length
                && (x[pos] & 0xFF) == MARKER) {
                found = true;
                // Big-endian u16: bytes 0x01 0x2C give (1 << 8) | 44 = 300 coins.
                coins = ((x[pos + 1] & 0xFF) << 8) | (x[pos + 2] & 0xFF);
                mask = ((x[pos + 3] & 0xFF) << 8) | (x[pos + 4] & 0xFF);
            }
        } catch (RuntimeException e) {
            // A read failure counts the same as a missing marker: stock mode with zero coins and
            // no unlocks.
            found = false;
        }
        server = found;
        KabOrb.coins = coins;
        unlocks = mask;
        // The fresh account value replaces flushed but unconfirmed spends, so inflight restarts at
        // zero.
        inflight = 0;
        // A failure while switching modes is swallowed, so the account values above are still
        // kept.
        try {
            applyMode();
        } catch (RuntimeException e) {
        }
    }

    private static void applyMode() {
        // The snapshot must be taken before the first overwrite, or stock mode could not restore
        // the original points.
        if (stockPoints == null)
            stockPoints = Stats.points.clone();
        // Each BOOST row is {index, points / 100}; e.g. {4, 8} sets Stats.points[4] to 800 in
        // server mode and puts the snapshot value back otherwise. Out-of-range indexes are
        // skipped.
        for (int[] b : BOOST) {
            if (b[0] >= 0 && b[0] < Stats.points.length)
                Stats.points[b[0]] = server ? b[1] * 100 : stockPoints[b[0]];
        }
        KitText.kitHint = server
            ? "Buy this kit for 10 Orb Coins."
            : STOCK_KIT_HINT;
        OwnedText.ownedHint = server
            ? "This kit was bought for 10 Orb Coins."
            : STOCK_OWNED_HINT;
        // The row text is only reset when leaving server mode; in server mode pitchUpdate rebuilds
        // it from the balance.
        if (!server) {
            /* satır metnini stok değerine geri kur */
            RowText.rowText = STOCK_ROW_TEXT;
            rowTextFor = -1;
        }
    }

    static boolean owned(int kitIdx) {
        // Bit test on unlocks: with unlocks 0b1000, owned(3) is true. Indexes outside 0..15 are
        // never owned.
        return kitIdx >= 0 && kitIdx < 16 && (unlocks >> kitIdx & 1) != 0;
    }

    /* ---- satın alma + coin engeli ---- */

    /** Paket, henüz sahip olunmayan bir kitin satın alması mı. */
    static boolean purchase(Request request) {
        if (!server || request == null || request.type != 4 || request.args == null
            || request.args.length != 1)
            return false;
        // The single argument is a position in KitCatalogue.kits, not the kit's unlock flag.
        int idx = request.args[0];
        if (idx < 0 || idx >= KitCatalogue.kits.length
            || KitCatalogue.kits[idx] == null)
            return false;
        // A kit whose index is -1 has no coin unlock, so a request for it is not treated as a
        // purchase.
        int flag = KitCatalogue.kits[idx].index;
        return flag != -1 && !owned(flag);
    }

    /**
     * Scans the outgoing queue for a type-4 request naming kitId that still qualifies as a
     * purchase, so a kit already being bought is not offered again.
     */
    static boolean pendingKit(int kitId) {
        if (!server)
            return false;
        for (Request b = (Request) Packets.queue.first(24009); b != null;
             b = (Request) Packets.queue.next(33)) {
            if (b.type == 4 && b.args[0] == kitId && purchase(b))
                return true;
        }
        return false;
    }

    /** Henüz yollanmamış satın alma + unlock isteklerinin toplam coin karşılığı. */
    static int pendingCost() {
        if (!server)
            return 0;
        int spent = 0;
        long counted = 0L; // aynı kit kodu kuyrukta birden çok kez olabilir
        for (Request b = (Request) Packets.queue.first(24009); b != null;
             b = (Request) Packets.queue.next(33)) {
            if (purchase(b)) {
                // Each distinct kit argument is charged once: two queued buys of kit 5 plus one of
                // kit 7 cost 20.
                long bit = 1L << (b.args[0] & 63);
                if ((counted & bit) == 0L) {
                    counted |= bit;
                    spent += KIT_PRICE;
                }
            } else if (b.type == 7 && b.args != null && b.args.length == 2
                && b.args[1] == 0 && (b.args[0] == 1 || b.args[0] == 2)) {
                // Pitch unlock requests (type 7, args {1 or 2, 0}) are charged 100 each time they
                // appear, with no de-duplication.
                spent += SURFACE_PRICE;
            }
        }
        return spent;
    }

    static int balance() {
        // Example: 120 coins, 10 queued and 100 in flight gives 10. The result is clamped so it
        // never shows a negative number.
        return Math.max(0, coins - pendingCost() - inflight);
    }

    /** Kit coin ile kilitli mi (sahip olunmamış ve kuyrukta satın alması yok). */
    static boolean coinLocked(KitDefinition def, int cls, byte[] objArr,
                              byte tet) {
        // Only kits with an unlock flag and cls below 2 can be coin-locked.
        if (!server || def.index == -1 || cls >= 2)
            return false;
        return !owned(def.index) && !pendingKit(def.id);
    }

    static boolean achLocked(KitDefinition def, int cls, byte tet, int[] is) {
        // True only in server mode and when the definition itself reports the achievement
        // condition.
        return server && def.isAchieved(cls, tet, is);
    }

    /* ---- Dükkan ---- */

    /** Kite tıklandı — bakiyeye göre bildirim ya da satın alma istemi göster. */
    static void kitClicked(ItemEntity tile) {
        // Outside server mode a fixed toast is shown and no coin prompt appears.
        if (!server) {
            Toasts.notify((byte) 126, 36);
            return;
        }
        int bal = balance();
        // With too few coins only a notice is shown. Otherwise the prompt carries the tile and
        // slot 0, so confirming it calls buyKit.
        if (bal < KIT_PRICE) {
            notice("This kit costs " + KIT_PRICE + " Orb Coins. You have "
                + bal + ".");
        } else {
            ask("Buy this kit for " + KIT_PRICE + " Orb Coins? You have " + bal
                    + ".",
                tile, 0);
        }
    }

    static boolean buyKit(ItemEntity tile) {
        // Everything is checked again at confirmation time, because the prompt was built earlier.
        // The kit screen must still be current, no modal may be open, and the guard must not be
        // busy.
        if (!server || tile == null || !(Display.current instanceof KitInterface)
            || Ui.modal != null || Guard.isBusy(100))
            return false;
        KitDefinition def = tile.kitDef;
        // If the kit is already owned or already queued, nothing is sent and only the tile's
        // pending mark is cleared.
        if (def.index == -1 || owned(def.index) || pendingKit(def.id)) {
            tile.pending = false;
            return false;
        }
        if (balance() < KIT_PRICE)
            return false;
        // Once the buy request is queued, pendingCost counts it, so the balance drops before the
        // server answers.
        KitActions.sendBuy(def.id, (byte) -38);
        tile.pending = false;
        return true;
    }

    /** Satın alma paketleri için -1, diğerleri için paket tipi. */
    static int dedupType(Request request) {
        // Purchase requests get the key -1, which sets them apart from other requests of the same
        // type.
        return purchase(request) ? -1 : request.type;
    }

    /* ---- Saha açıklığı ---- */

    static boolean open(int kitId) {
        // Only slots 1 and 2 can be closed. Other ids, or a missing progress record, count as
        // open.
        if (kitId < 1 || kitId > 2 || GameSession.progress == null)
            return true;
        // Any of the first four progress flags opens the slot. Otherwise the slot is open if coin
        // bit kitId - 1 is set (slot 1 uses bit 0) or Unlocks.check succeeds.
        boolean[] hatte = GameSession.progress.flags[kitId];
        return hatte[0] || hatte[1] || hatte[2] || hatte[3]
            || owned(kitId - 1)
            || Unlocks.check(ItemEntity.kitTable, kitId - 1, Player.stats,
                             3231);
    }

    static boolean surfaceOpen(boolean open, int kitId) {
        // In server mode the coin-based state is OR-ed into the caller's flag; in stock mode the
        // flag passes through unchanged.
        return server ? open || open(kitId) : open;
    }

    /* ---- Saha: coin satır baskısı + tıklama yönlendirme ---- */

    static void pitchUpdate(PitchInterface pitch, boolean homed) {
        if (!server)
            return;
        // Both row widgets are created on the first server-mode call and reused afterwards.
        if (beachRow == null) {
            beachRow = new Widget();
            beachRow.init(true, 348, 18, 207, 102);
            streetRow = new Widget();
            streetRow.init(true, 348, 18, 314, 100);
        }
        Entity[] entities = Client.world.entities.list(606511077);
        int slot = 0;
        // slot becomes 1 only when the first entity is a PitchEntity with slot at most 2.
        // Otherwise no open flags are written and both rows stay inactive.
        if (entities.length > 0 && entities[0] instanceof PitchEntity
            && ((PitchEntity) entities[0]).slot <= 2)
            slot = 1;
        final boolean beach = open(1);
        final boolean street = open(2);
        if (slot != 0) {
            for (Entity entity : entities) {
                if (!(entity instanceof PitchEntity))
                    continue;
                PitchEntity f = (PitchEntity) entity;
                if (f.slot == 1)
                    f.open = beach;
                else if (f.slot == 2)
                    f.open = street;
            }
        }
        int bal = balance();
        // The row string is rebuilt only when the balance changes, not on every frame.
        if (bal != rowTextFor) {
            rowTextFor = bal;
            RowText.rowText = "Click to unlock. You have " + bal
                + " Orb Coins.";
        }
        /* iki satır ayrı ayrı hit-test */
        boolean beachClicked = rowClicked(beachRow, slot != 0 && !beach,
                                          pitch, homed);
        boolean streetClicked = rowClicked(streetRow, slot != 0 && !street,
                                           pitch, homed);
        // If both rows report a click, beach wins.
        if (beachClicked)
            surfaceClicked(1);
        else if (streetClicked)
            surfaceClicked(2);
    }

    private static boolean rowClicked(Widget row, boolean active,
                                      PitchInterface pitch, boolean homed) {
        // An inactive row has its state reset, so an old click is not reported once it becomes
        // active again.
        if (!active) {
            row.state = 0;
            return false;
        }
        // The row follows the pitch origin on each call, and a state of 1 after processing counts
        // as a click.
        row.x = pitch.originX + 18;
        row.process(0, homed);
        return row.state == 1;
    }

    static void surfaceClicked(int slot) {
        // Slot 1 is named beach and any other slot street.
        String ad = slot == 1 ? "beach" : "street";
        int bal = balance();
        if (bal < SURFACE_PRICE) {
            notice("The " + ad + " pitches cost " + SURFACE_PRICE
                + " Orb Coins. You have " + bal + ".");
        } else {
            // The null tile makes Prompt route the confirmation to buySurface(slot).
            ask("Unlock the " + ad + " pitches for " + SURFACE_PRICE
                    + " Orb Coins? You have " + bal + ".",
                null, slot);
        }
    }

    static boolean buySurface(int slot) {
        if (!server || slot < 1 || slot > 2
            || !(Display.current instanceof PitchInterface)
            || Ui.modal != null || Guard.isBusy(100))
            return false;
        // A slot that is already open, or a balance below 100, sends nothing.
        if (open(slot) || balance() < SURFACE_PRICE)
            return false;
        PitchActions.sendUnlock(true, slot, 0);
        return true;
    }

    /** Kit menüsü: bakiye sayacı + coin ikonu. */
    static void drawKit(KitInterface kitInterface) {
        if (!server)
            return;
        try { // paint'i asla öldürme
            Sprite icon = Hud.coinIcon;
            if (icon == null || Fonts.font == null)
                return;
            // The icon's left edge is tx minus the text width, 5, and both icon halves. For text
            // 20 wide and an icon 16 wide, it is tx - 41.
            String s = Integer.toString(balance());
            int tx = kitInterface.originX + COUNTER_RIGHT;
            Fonts.font.drawLabel(s, tx, COUNTER_BASE, 0xFFFFFF, -1);
            /* coin ikonu metnin SOLUNDA */
            icon.draw(tx - Fonts.font.stringWidth(s) - 5 - (icon.width >> 1)
                    - (icon.width >> 1),
                COUNTER_BASE - 5 - (icon.height >> 1));
        } catch (RuntimeException e) {
        }
    }

    /* ---- yaşam döngüsü ---- */

    /** Kuyruktaki bekleyen harcamayı inflight olarak tut. */
    static void onFlush() {
        try {
            // Flushing empties the queue, so the queued cost is added to inflight until the next
            // account value resets it.
            inflight += pendingCost();
        } catch (RuntimeException e) {
            // If counting fails, inflight is cleared, so the balance rests on coins and whatever
            // is still queued until the next account value.
            inflight = 0;
        }
    }

    /**
     * Records the text in lastPrompt and shows an information-only dialog.
     */
    private static void notice(String metin) {
        lastPrompt = metin;
        Interfaces.dialogs.show(new Dialog(36, null, TITLE, metin), 3);
    }

    private static void ask(String metin, ItemEntity tile, int slot) {
        lastPrompt = metin;
        Interfaces.dialogs.show(new Prompt(metin, tile, slot), 3);
    }

    /** Satın alma istemi (Dialog + Ok/Cancel). */
    static final class Prompt extends Dialog {
        final ItemEntity tile; // kit (null = saha satırı)
        /**
         * Pitch slot (1 or 2) used when tile is null; it is 0 for kit prompts.
         */
        final int surface;

        Prompt(String metin, ItemEntity tile, int slot) {
            super(36, null, TITLE, metin);
            this.tile = tile;
            surface = slot;
            setButtons(1, new String[] { ButtonLabels.ok, CancelLabels.cancel }, 1054928844);
        }

        @Override
        void onButton(int idx, int bx) {
            super.onButton(127, bx);
            // Only bx 0 goes on to buy; any other value ends after the base handling.
            if (bx != 0)
                return;
            // buyKit and buySurface repeat all their checks, so a confirmation given after the
            // state has changed sends nothing.
            if (tile != null)
                buyKit(tile);
            else
                buySurface(surface);
        }
    }
}
