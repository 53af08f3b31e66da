/*
 * Tests KabOrb, which lays a coin economy over the kit and pitch screens when the account data
 * starts with marker 0xC1. A static shop of six kits and a crafted account stream feed onAccount.
 * Purchases are ordinary requests on Packets.queue, and the balance is the account's coins less
 * what is queued or flushed but not yet reflected back. Click handlers open a prompt dialog, which
 * checks the balance and the queue again before it queues anything.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class KabOrbTest {
    // Kits 0 to 5 on the kit screen; kits 3 and 4 have unlock bits 3 and 4.
    static ItemEntity[] shop() {
        // KitCatalogue, Packets.queue and Display.current are static, so each test builds its own.
        KitCatalogue.kits = new KitDefinition[6];
        ItemEntity[] tiles = new ItemEntity[6];
        for (int id = 0; id < 6; id++) {
            KitCatalogue.kits[id] = new KitDefinition(-1, -1, false, -1, "0");
            KitCatalogue.kits[id].id = id;
            // Only kits 3 and 4 get an unlock index; the rest have -1.
            KitCatalogue.kits[id].index = id == 3 || id == 4 ? id : -1;
            tiles[id] = new ItemEntity(PlayerData.current, KitCatalogue.kits[id]);
        }
        Packets.queue = new NodeList();
        Display.current = new KitInterface();
        return tiles;
    }

    // The player stream holding the marker, coins and unlock mask at offset 2.
    static void account(int marker, int coins, int mask) {
        PlayerStats stats = new PlayerStats();
        // Two filler bytes, then the marker, the coins as a big-endian 16-bit value and the mask
        // as 16 bits, read from offset 2; 300 coins, for example, are the bytes 1 and 44.
        stats.data = new byte[] {9, 9, (byte) marker, (byte) (coins >> 8), (byte) coins, (byte) (mask >> 8), (byte) mask};
        stats.offset = 2;
        KabOrb.onAccount(new Connection(), stats);
    }

    static Request request(int type, int... args) {
        Request request = new Request();
        request.type = type;
        request.args = args;
        Packets.queue.add(request, 0);
        return request;
    }

    static boolean white(int left, int right) {
        // True if any pixel in rows 85 to 100 between the two x bounds is white.
        for (int y = 85; y < 101; y++) for (int x = left; x < right; x++) if (PixelBuffer.pixels[y * 640 + x] == 0xFFFFFF) return true;
        return false;
    }

    @Test
    void accountWith120CoinsBuysAKit() {
        ItemEntity[] tiles = shop();
        account(0xC1, 120, 0);
        // With the marker, the kit hint shows a price of 10.
        assertEquals("Buy this kit for 10 Orb Coins.", KitText.kitHint);
        // Kit 3 is coin-locked until it is bought.
        assertTrue(KabOrb.coinLocked(tiles[3].kitDef, 0, null, (byte) 0));
        KabOrb.kitClicked(tiles[3]);
        assertEquals("Buy this kit for 10 Orb Coins? You have 120.", KabOrb.lastPrompt);
        // Button 0 confirms: a type 4 request for kit 3 is queued, and the balance falls from 120
        // to 110 before any account update.
        Dialogs.active.onButton(0, 0);
        Request bought = (Request) Packets.queue.first(0);
        assertEquals(4, bought.type);
        assertArrayEquals(new int[] {3}, bought.args);
        assertEquals(110, KabOrb.balance());
        assertFalse(KabOrb.coinLocked(tiles[3].kitDef, 0, null, (byte) 0));
        // The counter ends at x 366, its coin icon 5 px left of the number.
        Arrays.fill(PixelBuffer.pixels, 0);
        KabOrb.drawKit((KitInterface) Display.current);
        // The number is right-aligned to x 366 with nothing white beyond it, and the gold pixel
        // checked lies 13 px left of where the text starts.
        int left = 366 - Fonts.font.stringWidth("110");
        assertTrue(white(left, 366) && !white(366, 640));
        assertEquals(0xF0C030, PixelBuffer.pixels[95 * 640 + left - 13]);

        Packets.queue = new NodeList();
        // 5 coins are fewer than 10, so the message says so and no prompt dialog opens.
        account(0xC1, 5, 0);
        KabOrb.kitClicked(tiles[4]);
        assertEquals("This kit costs 10 Orb Coins. You have 5.", KabOrb.lastPrompt);
        assertFalse(Dialogs.active instanceof KabOrb.Prompt);
    }

    @Test
    void withoutTheMarkerEverythingStaysStock() {
        ItemEntity[] tiles = shop();
        // Hints read under marker 0 are the stock ones. A later 0xC2 account after an 0xC1 one
        // brings them back.
        account(0, 0, 0);
        String kitHint = KitText.kitHint, ownedHint = OwnedText.ownedHint;
        account(0xC1, 300, 0);
        account(0xC2, 300, 0);
        assertEquals(kitHint, KitText.kitHint);
        assertEquals(ownedHint, OwnedText.ownedHint);
        KabOrb.kitClicked(tiles[3]);
        // The click takes the stock path, seen as Toasts.last 36.
        assertEquals(36, Toasts.last);
        request(4, 3);
        // Even with a kit 3 purchase queued, every KabOrb hook answers false and pendingCost stays
        // 0.
        assertFalse(KabOrb.coinLocked(tiles[3].kitDef, 0, null, (byte) 0) || KabOrb.surfaceOpen(false, 1)
                || KabOrb.achLocked(tiles[3].kitDef, 0, (byte) 0, new int[] {8}));
        assertEquals(0, KabOrb.pendingCost());
    }

    @Test
    void balanceTakesQueuedAndInFlightSpending() {
        shop();
        // Mask bit 4 makes kit 4 owned.
        account(0xC1, 300, 1 << 4);
        // A kit queued twice costs once; owned kits, kits with no unlock bit and other requests are free.
        assertEquals(-1, KabOrb.dedupType(request(4, 3)));
        request(4, 3);
        assertEquals(4, KabOrb.dedupType(request(4, 4)));
        request(4, 1);
        request(7, 1, 0);
        request(7, 2, 1);
        // Two arguments or a kit outside the catalogue is no purchase.
        assertFalse(KabOrb.purchase(request(4, 3, 0)) || KabOrb.purchase(request(4, 9)) || KabOrb.purchase(request(4, -1)));
        // 190 is the 300 coins less 110 counted for the queued requests.
        assertEquals(190, KabOrb.balance());
        // With 8 (bit 3, kit 3's index) in the array, kit 3 is reported locked; with 16 it is not.
        assertTrue(KabOrb.achLocked(KitCatalogue.kits[3], 0, (byte) 0, new int[] {8}));
        assertFalse(KabOrb.achLocked(KitCatalogue.kits[3], 0, (byte) 0, new int[] {16}));
        // onFlush moves the queued spending into flight and the queue is emptied. A fresh kit 3
        // request then adds 10, which brings the balance to 180.
        KabOrb.onFlush();
        Packets.queue = new NodeList();
        request(4, 3);
        assertEquals(180, KabOrb.balance());
        // A second flush before the account value adds to the spending in flight.
        KabOrb.onFlush();
        Packets.queue = new NodeList();
        // The 10 is now in flight instead of queued, so the balance stays 180.
        assertEquals(180, KabOrb.balance());
        request(4, 3);
        // An account value of 190 still leaves 180. An account of 5 gives 0, so the balance is
        // floored at zero.
        account(0xC1, 190, 1 << 4);
        assertEquals(180, KabOrb.balance());
        account(0xC1, 5, 0);
        assertEquals(0, KabOrb.balance());
    }

    @Test
    void promptChecksAgainBeforeItBuys() {
        ItemEntity[] tiles = shop();
        account(0xC1, 25, 0);
        KabOrb.kitClicked(tiles[3]);
        Dialog prompt = Dialogs.active;
        // Button 1 dismisses the prompt without queuing anything.
        prompt.onButton(0, 1);
        assertNull(Packets.queue.first(0));
        // Queued meanwhile: no second request. Spent meanwhile: too little left for kit 4.
        request(4, 3);
        // Kit 3 is already queued, so confirming adds no second request.
        prompt.onButton(0, 0);
        Packets.queue.first(0);
        assertNull(Packets.queue.next(0));
        KabOrb.kitClicked(tiles[4]);
        prompt = Dialogs.active;
        // The account drops to 18 while the prompt is open. That is less than the 10 queued for
        // kit 3 plus 10 for kit 4, so confirming queues nothing.
        account(0xC1, 18, 0);
        prompt.onButton(0, 0);
        assertFalse(KabOrb.pendingKit(4));
        // Nor away from the kit screen.
        account(0xC1, 100, 0);
        KabOrb.kitClicked(tiles[4]);
        // With the kit screen gone, confirming does nothing either.
        Display.current = null;
        Dialogs.active.onButton(0, 0);
        assertFalse(KabOrb.pendingKit(4));
    }

    @Test
    void pitchRowsUnlockForAHundredCoins() {
        shop();
        PitchInterface pitch = new PitchInterface();
        Display.current = pitch;
        // Entities for slots 1 and 2, the beach and street rows.
        PitchEntity beach = new PitchEntity(), street = new PitchEntity();
        beach.slot = 1;
        street.slot = 2;
        Client.world = new World();
        Client.world.entities = new World.Entities();
        Client.world.entities.all = new Entity[] {beach, street};
        GameSession.progress = new GameSession.Progress();
        // All progress flags start false.
        GameSession.progress.flags = new boolean[3][4];
        account(0xC1, 99, 0);
        // Mouse y 250 lies over the beach row and y 350 over the street row.
        Widget.mouseX = 100;
        Widget.mouseY = 250;
        KabOrb.pitchUpdate(pitch, true);
        assertEquals("The beach pitches cost 100 Orb Coins. You have 99.", KabOrb.lastPrompt);
        assertEquals("Click to unlock. You have 99 Orb Coins.", RowText.rowText);

        account(0xC1, 150, 0);
        Widget.mouseY = 350;
        KabOrb.pitchUpdate(pitch, true);
        assertEquals("Unlock the street pitches for 100 Orb Coins? You have 150.", KabOrb.lastPrompt);
        Dialogs.active.onButton(0, 0);
        // The unlock request carries slot 2 and 0. 150 less 100 leaves 50, too little for buying
        // slot 1 too.
        assertArrayEquals(new int[] {2, 0}, ((Request) Packets.queue.first(0)).args);
        assertEquals(50, KabOrb.balance());
        assertFalse(KabOrb.buySurface(1));
        // Owned (bit 1 for the street), a surface is open and cannot be bought.
        account(0xC1, 500, 1 << 1);
        KabOrb.pitchUpdate(pitch, false);
        // Even without a click, pitchUpdate sets each entity's open flag from the mask.
        assertTrue(street.open && !beach.open);
        assertFalse(KabOrb.buySurface(2));
        // Won in the stock game, unlocked by the stock check or not a coin surface: open too.
        GameSession.progress.flags[1][3] = true;
        ItemEntity.kitTable = new Kit[] {null, new Kit(-1, -1, false, -1, "0")};
        ItemEntity.kitTable[1].index = 0;
        Player.stats = new int[] {1};
        account(0xC1, 500, 0);
        // With no coin mask bits set, all four slots still report open through these other routes.
        assertTrue(KabOrb.open(1) && KabOrb.open(2) && KabOrb.open(0) && KabOrb.open(3));
        GameSession.progress = null;
        Player.stats = new int[1];
        // With progress null and the stats zeroed, slot 2 still reports open.
        assertTrue(KabOrb.open(2));
    }
}
