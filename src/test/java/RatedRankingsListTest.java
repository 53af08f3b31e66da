/*
 * Checks RatedRankingsList's reply parsing and its drawing. packet builds a reply, feed installs
 * it as Game.packet and runs parse, and frame clears PixelBuffer and draws the table. Pixel checks
 * find the row where the own name is drawn in OWN colour. The wheel and scroll bar are driven
 * through AWT events dispatched to the display canvas. The first frame in fetch makes the request
 * held in RankingSlot.ranking, and answers with id 0 fill it.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Canvas;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RatedRankingsListTest {
    /**
     * The colour the own name is drawn in; ownRow searches the buffer for it.
     */
    static final int OWN = 0xFF9922;
    final Viewport view = new Viewport();

    // Rows are {rating word, won, drawn, lost}; names[r] goes with rows[r].
    static byte[] packet(int id, int second, int flags, String[] names, int[][] rows) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(id);
        out.write(second);
        out.write(flags);
        out.write(names.length);
        for (int r = 0; r < names.length; r++) {
            out.writeBytes(names[r].getBytes(StandardCharsets.ISO_8859_1));
            out.write(0);
            out.write(rows[r][0] >> 16);
            out.write(rows[r][0] >> 8);
            out.write(rows[r][0]);
            for (int k = 1; k < 4; k++) {
                out.write(rows[r][k] >> 8);
                out.write(rows[r][k]);
            }
        }
        return out.toByteArray();
    }

    /**
     * The packet is returned so callers can check through n how far parse read.
     */
    static Packet feed(byte[] data, boolean expected) {
        Packet packet = new Packet();
        packet.data = data;
        Game.packet = packet;
        assertEquals(expected, RatedRankingsList.parse());
        return packet;
    }

    static void answer(int flags, String[] names, int[][] rows) {
        feed(packet(0, 255, flags, names, rows), true);
    }

    // n rows named P0.. with falling ratings; the row at own is the player's.
    static void answerRanked(int n, int own) {
        String[] names = new String[n];
        int[][] rows = new int[n][];
        for (int r = 0; r < n; r++) {
            // The name Jo Smith matches the display name jo_smith. Ratings fall by 10 per row, so
            // the sorted order is the row index: 2000, 1990 and so on.
            names[r] = r == own ? "Jo Smith" : "P" + r;
            rows[r] = new int[] {2000 - r * 10, 1, 0, 1};
        }
        // Flag 1 drops rows from earlier packets and flag 2 completes the table, so 3 makes a
        // single full reply.
        answer(3, names, rows);
    }

    void frame() {
        Arrays.fill(PixelBuffer.pixels, 0);
        PanelBase.resetClip(0);
        RatedRankingsList.draw(view);
    }

    // The screen row (0-9) where the own name is drawn, or -1.
    int ownRow() {
        for (int y = 0; y < 480; y++) {
            for (int x = view.x + 35; x < view.x + 158; x++) {
                if (PixelBuffer.pixels[x + y * 640] == OWN) {
                    // Rows are 25 px high and start at y 107; the +17 shifts text pixels into
                    // their row. For example, y 140 gives (140 - 90) / 25 = 2.
                    return (y - 99 - 8 + 17) / 25;
                }
            }
        }
        return -1;
    }

    static void wheel(int x, int notches) {
        Canvas canvas = Display.create(0);
        canvas.dispatchEvent(new MouseWheelEvent(canvas, MouseWheelEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, x, 200, 0,
                false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, notches));
    }

    static void mouse(int id, int y) {
        Canvas canvas = Display.create(0);
        // x 485 is view.x plus 385, the scroll bar column.
        canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), 0, 100 + 385, y, 1, false, MouseEvent.BUTTON1));
    }

    @BeforeEach
    void fetch() {
        // Clearing the ranking makes the first frame send a fresh request, which the answers below
        // fill.
        view.x = 100;
        LocalProfile.displayName = "jo_smith";
        Sorting.mode = 0;
        RankingSlot.ranking = null;
        frame();
    }

    @Test
    void twoPacketsGiveBothSortedTables() {
        String[] first = {"Ann", "Bob"};
        answer(1, first, new int[][] {{1500, 3, 0, 1}, {1600, 1, 1, 2}});
        // Flag 1 alone leaves the table incomplete. Flag 2 then completes it and keeps the rows
        // already held.
        assertFalse(RankingSlot.ranking.e);
        String[] second = {"Cy", "Jo\u00A0Smith", "Hid"};
        // Hid carries the 0x10000 bit and is left out of both tables. Jo Smith's numbers also
        // become the own totals f, m, h and j.
        answer(2, second, new int[][] {{1400, 4, 0, 0}, {1450, 2, 1, 1}, {0x10000 | 1900, 9, 0, 0}});
        Ranking ranking = RankingSlot.ranking;
        assertTrue(ranking.e);
        // By rating: Bob 1600, Ann 1500, Jo 1450, Cy 1400. By win share: Cy 4/4, Ann 3/4, Jo 2/4,
        // Bob 1/4.
        assertArrayEquals(new String[] {"Bob", "Ann", "Jo\u00A0Smith", "Cy"}, ranking.i[0]);
        assertArrayEquals(new String[] {"Cy", "Ann", "Jo\u00A0Smith", "Bob"}, ranking.i[1]);
        assertArrayEquals(new int[] {1400, 4, 0, 0, 1500, 3, 0, 1, 1450, 2, 1, 1, 1600, 1, 1, 2}, ranking.o[1]);
        assertArrayEquals(new int[] {1450, 2, 1, 1}, new int[] {ranking.f, ranking.m, ranking.h, ranking.j});
    }

    @Test
    void packetRules() {
        Ranking ranking = RankingSlot.ranking;
        // A second byte other than 255 leaves the packet unread.
        assertEquals(0, feed(new byte[] {0, 7, 3, 0}, false).n);
        // Rows for an id nobody asked for are read and dropped.
        byte[] other = packet(9, 255, 3, new String[] {"Jo Smith"}, new int[][] {{1, 1, 1, 1}});
        // The whole packet is read even though id 9 matches no request, and the ranking is left
        // untouched.
        assertEquals(other.length, feed(other, true).n);
        assertFalse(ranking.e);
        assertEquals(0, ranking.f);
        // Flag 1 drops the rows held from earlier packets; without it they are kept.
        answer(0, new String[] {"Old"}, new int[][] {{1, 0, 0, 0}});
        answer(1, new String[] {"A"}, new int[][] {{1, 0, 0, 0}});
        answer(2, new String[] {"B"}, new int[][] {{2, 0, 0, 0}});
        assertArrayEquals(new String[] {"B", "A"}, ranking.i[0]);
        // An excluded row still updates the own totals.
        answer(3, new String[] {"Jo Smith"}, new int[][] {{0x10000 | 1700, 5, 0, 0}});
        assertEquals(0, ranking.i[0].length);
        assertEquals(1700, ranking.f);
        assertEquals(5, ranking.m);
    }

    @Test
    void sortTies() {
        String[] names = {"Few", "Many", "Better", "Top"};
        // The three rows at 1500 have shares of 1/2, 2/4 and 3/4, so Better leads. Many (4 games)
        // comes before Few (2 games). By share, Better and Top tie at 3/4, and Better's higher
        // rating puts it first.
        answer(3, names, new int[][] {{1500, 1, 0, 1}, {1500, 2, 0, 2}, {1500, 3, 0, 1}, {1400, 3, 0, 1}});
        Ranking ranking = RankingSlot.ranking;
        // Equal rating: win share, then games played.
        assertArrayEquals(new String[] {"Better", "Many", "Few", "Top"}, ranking.i[0]);
        // Equal win share: rating, then games played.
        assertArrayEquals(new String[] {"Better", "Top", "Many", "Few"}, ranking.i[1]);
    }

    @Test
    void drawShowsOwnRowAndWheelScrolls() {
        answerRanked(25, 4);
        PanelBase.resetClip(0);
        Arrays.fill(PixelBuffer.pixels, 0x123456);
        RatedRankingsList.background(view);
        RatedRankingsList.draw(view);
        // Pixel (5, 5) lies outside the panel and keeps its fill, so neither background nor draw
        // paints it.
        assertEquals(0x123456, PixelBuffer.pixels[5 + 5 * 640]);
        assertEquals(4, ownRow());
        // One notch scrolls three rows, moving the own row from 4 to 1. Five notches back stop at
        // the top, not before it.
        wheel(300, 1);
        frame();
        assertEquals(1, ownRow());
        // Outside the panel the wheel does nothing.
        wheel(50, 1);
        frame();
        assertEquals(1, ownRow());
        wheel(300, -5);
        frame();
        assertEquals(4, ownRow());
        // Scrolling stops at 16-25.
        answerRanked(25, 24);
        frame();
        // Ten notches would reach row 30, but scrolling stops at 15, so row 24 is shown on screen
        // row 9.
        wheel(300, 10);
        frame();
        assertEquals(9, ownRow());
        // A new sort order starts again at the top.
        Sorting.mode = 1;
        frame();
        // The new order resets scrolling to the top, which puts row 24 off screen.
        assertEquals(-1, ownRow());
    }

    @Test
    void scrollBarDrag() {
        answerRanked(25, 5);
        frame();
        // A press on the thumb keeps it where it is; dragging moves it with the pointer.
        mouse(MouseEvent.MOUSE_PRESSED, 200);
        frame();
        assertEquals(5, ownRow());
        // Dragging 30 px scrolls three rows, moving the own row from 5 to 2.
        mouse(MouseEvent.MOUSE_DRAGGED, 230);
        frame();
        assertEquals(2, ownRow());
        mouse(MouseEvent.MOUSE_RELEASED, 230);
        // A press lower on the track centres the thumb there, which is the end of the list.
        answerRanked(25, 24);
        mouse(MouseEvent.MOUSE_PRESSED, 345);
        frame();
        assertEquals(9, ownRow());
        mouse(MouseEvent.MOUSE_RELEASED, 345);
        // After the release a drag no longer moves the list.
        mouse(MouseEvent.MOUSE_DRAGGED, 120);
        frame();
        assertEquals(9, ownRow());
    }

    @Test
    void headerLabelsTheShareColumnsInOrder() {
        // The header drawn by fetch's frame, rows 0 to 109, is kept. The labels are then redrawn
        // at Packet.columns to check that the pixels match exactly.
        int[] header = Arrays.copyOf(PixelBuffer.pixels, 110 * 640);
        Arrays.fill(PixelBuffer.pixels, 0);
        // The last three columns hold the won, drawn and lost shares.
        String[] labels = {Labels.rank, RatingLabel.text, WonLabel.text, DrawnLabel.text, PanelBase.lost};
        for (int i = 0; i < labels.length; i++) Fonts.main.draw(labels[i], view.x + Packet.columns[i], 99, 11184810, -1);
        assertArrayEquals(Arrays.copyOf(PixelBuffer.pixels, 110 * 640), header);
    }

    // Pixels of the won-share cell of the first row.
    int[] wonCell(int won, int drawn, int lost) {
        answer(3, new String[] {"A"}, new int[][] {{1, won, drawn, lost}});
        frame();
        int[] cell = new int[40 * 25];
        for (int y = 0; y < 25; y++) {
            // Copies a cell 40 px wide and 25 px high, starting 244 px into the panel on the first
            // row at y 107.
            System.arraycopy(PixelBuffer.pixels, view.x + 244 + (y + 99 + 8) * 640, cell, y * 40, 40);
        }
        return cell;
    }

    @Test
    void percentagesRoundToNearest() {
        // 2/3 is 66.7% and shows as 67, not 66. 1/8 is 12.5% and rounds up to 13. A row with no
        // games shows the same won cell as 0 won of 100.
        assertArrayEquals(wonCell(67, 33, 0), wonCell(2, 1, 0));
        assertFalse(Arrays.equals(wonCell(66, 34, 0), wonCell(2, 1, 0)));
        assertArrayEquals(wonCell(13, 87, 0), wonCell(1, 7, 0));
        assertArrayEquals(wonCell(33, 67, 0), wonCell(1, 2, 0));
        assertArrayEquals(wonCell(0, 100, 0), wonCell(0, 0, 0));
    }

    @Test
    void refreshTiming() throws Exception {
        Ranking asked = RankingSlot.ranking;
        // An unanswered request is never asked again.
        assertFalse(RatedRankingsList.needsRefresh(System.currentTimeMillis() + 20000));
        answerRanked(3, 0);
        frame();
        long now = System.currentTimeMillis();
        assertSame(asked, RankingSlot.ranking);
        assertFalse(RatedRankingsList.needsRefresh(now));
        // After an answer, no refresh is due at once, but one is due 1.1 s later.
        assertTrue(RatedRankingsList.needsRefresh(now + 1100));
        Field requested = RatedRankingsList.class.getDeclaredField("requested");
        requested.setAccessible(true);
        requested.setLong(null, System.currentTimeMillis() - 14000);
        // A frame replaces the request only once it is at least 15 s old; at 14 s the old one
        // stays.
        frame();
        assertSame(asked, RankingSlot.ranking);
        requested.setLong(null, System.currentTimeMillis() - 15000);
        frame();
        assertNotSame(asked, RankingSlot.ranking);
        assertFalse(RankingSlot.ranking.e);
        // The new request is the one the next answer fills.
        answerRanked(3, 0);
        assertTrue(RankingSlot.ranking.e);
    }
}
