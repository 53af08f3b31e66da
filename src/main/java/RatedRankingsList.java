/*
 * Reads ranking packets into per-ranking row lists and draws the stored ranking as a scrolling
 * ten-row table with a scrollbar. parse collects rows across several packets in the weak pending
 * map until a packet sets flag bit 2. It then sorts the rows two ways, writes names and stats into
 * the Ranking's arrays and sets its ready flag. draw reads those arrays for the current
 * Sorting.mode and clears RankingSlot.ranking when a refetch is due. Mouse listeners installed
 * once by attach change the shared offset, but only while a draw happened in the last 150 ms.
 */
import java.awt.Canvas;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;

public final class RatedRankingsList {
	/**
	 * Rows gathered from earlier packets, kept until the packet that completes the list. Weak keys
	 * let a Ranking that is no longer referenced drop its partial rows.
	 */
	private final static Map<Ranking, ArrayList<Row>> pending = new WeakHashMap<>();
    private final static int VISIBLE = 10;
    private final static int TOP = 105;
    private final static int HEIGHT = 250;
    /**
     * These fields are volatile because AWT listener threads write offset and draw reads left,
     * count and painted from its own calls. offset is the first visible row, count the row total,
     * left the viewport x, and painted the time of the last draw.
     */
    private static volatile int offset;
    private static volatile int count;
    private static volatile int left;
    private static volatile long painted;
    private static long requested;
    private static Canvas canvas;
    private static Ranking shown;
    /**
     * Starts at -1 so the first ready draw always resets offset and records the mode.
     */
    private static int sort = -1;

    private static final class Row {
        String name;
        int rating;
        int won;
        int drawn;
        int lost;

        int played() {
            return won + drawn + lost;
        }

        /**
         * Share of games won, in thousandths. For example, 3 won of 8 played gives 3000 / 8 = 375.
         * With no games it returns 0, which avoids dividing by zero.
         */
        int rate() {
            return played() == 0 ? 0 : (int) (won * 1000L / played());
        }
    }

    /**
     * Returns false and rewinds the stream to where it started if the second byte is not 255,
     * which leaves the packet for another reader. Otherwise it returns true, even when no cached
     * Ranking has the id.
     */
    public static boolean parse() {
        Packet stream = Game.packet;
        int start = stream.n;
        int id = stream.readUByte((byte) -109);
        if (stream.readUByte((byte) -109) != 255) {
            stream.n = start;
            return false;
        }
        Ranking ranking = (Ranking) Cache.nodes.get(24009);
        while (ranking != null && ranking.k != id) {
            ranking = (Ranking) Cache.nodes.next(33);
        }
        int flags = stream.readUByte((byte) -109);
        int rowCount = stream.readUByte((byte) -109);
        // With no matching ranking the rows still go into a throwaway list, so the stream moves
        // past them.
        ArrayList<Row> rows = ranking == null ? new ArrayList<>() : pending.get(ranking);
        // Flag bit 1 starts a new list and drops any pending rows.
        if (rows == null || (flags & 1) != 0) {
            rows = new ArrayList<>();
        }
        for (int r = 0; r < rowCount; r++) {
            Row row = new Row();
            row.name = stream.readString(124);
            // StatsReader.read fills the static fields read on the next lines.
            StatsReader.read(stream, 542439655);
            row.rating = Settings.packed & 65535;
            row.won = WinStats.won;
            row.drawn = IconFactory.drawn;
            row.lost = LossStats.lost;
            // The player's own stats are copied to the Ranking even when bit 0x10000 keeps the row
            // out of the list.
            if (ranking != null && RatedRankingsIdentity.isSelf((byte) 0, row.name)) {
                ranking.f = row.rating;
                ranking.m = row.won;
                ranking.h = row.drawn;
                ranking.j = row.lost;
            }
            if ((Settings.packed & 0x10000) == 0) {
                rows.add(row);
            }
        }
        if (ranking == null) {
            return true;
        }
        // Without flag bit 2 this chunk is partial, so the rows wait in pending for the next
        // packet.
        if ((flags & 2) == 0) {
            pending.put(ranking, rows);
            return true;
        }
        pending.remove(ranking);
        // Order 0 ranks by rating and order 1 by win rate. Each row takes four ints: rating, won,
        // drawn and lost.
        ranking.i = new String[2][rows.size()];
        ranking.o = new int[2][rows.size() * 4];
        for (int order = 0; order < 2; order++) {
            final int sortOrder = order;
            Collections.sort(rows, new Comparator<Row>() {
                @Override
                public int compare(Row row1, Row row2) {
                    // Sorts in descending order on the primary key, then on the other key, then on
                    // games played.
                    int result = sortOrder == 0 ? Integer.compare(row2.rating, row1.rating) : Integer.compare(row2.rate(), row1.rate());
                    if (result == 0) {
                        result = sortOrder == 0 ? Integer.compare(row2.rate(), row1.rate()) : Integer.compare(row2.rating, row1.rating);
                    }
                    if (result == 0) {
                        result = Integer.compare(row2.played(), row1.played());
                    }
                    return result;
                }
            });
            for (int index = 0; index < rows.size(); index++) {
                Row row = rows.get(index);
                ranking.i[order][index] = row.name;
                int[] stats = ranking.o[order];
                stats[index * 4] = row.rating;
                stats[index * 4 + 1] = row.won;
                stats[index * 4 + 2] = row.drawn;
                stats[index * 4 + 3] = row.lost;
            }
        }
        // draw shows the table only once this flag is set.
        ranking.e = true;
        Ranking.publish((byte) -109);
        return true;
    }

    public static void background(Viewport viewport) {
        Shapes.fill(viewport.x + 394, -22914, viewport.x + 10, 390, 80);
        PixelBuffer.fill(viewport.x + 10, 80, 384, 320, 10, 0, 128);
        PanelBase.refresh(126);
    }

    private static boolean active() {
        return System.currentTimeMillis() - painted < 150L;
    }

    private static void clamp() {
        // Keeps offset within 0..max(0, count-10). With count 25 it is 0..15, and with count 4 it
        // is always 0.
        offset = Math.max(0, Math.min(offset, Math.max(0, count - VISIBLE)));
    }

    private static void attach() {
        // attach runs on every draw, so this guard keeps the listeners from being added again.
        if (canvas != null) {
            return;
        }
        canvas = Display.create(64);
        canvas.addMouseWheelListener(new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent event) {
                // Only reacts over the list area, and each wheel notch scrolls 3 rows.
                if (active() && event.getX() >= left + 10 && event.getX() < left + 394 && event.getY() >= 80 && event.getY() < 400) {
                    offset += event.getWheelRotation() * 3;
                    clamp();
                }
            }
        });
        MouseAdapter dragger = new MouseAdapter() {
            boolean dragging;
            int grab;

            int thumb() {
                // The thumb height shrinks with the row count but is never below 24. With count 40
                // it is 250*10/40 = 62.
                return Math.max(24, HEIGHT * VISIBLE / Math.max(VISIBLE, count));
            }

            int y() {
                // max(1, …) avoids a zero divisor when count ≤ 10.
                return TOP + (HEIGHT - thumb()) * offset / Math.max(1, count - VISIBLE);
            }

            @Override
            public void mousePressed(MouseEvent event) {
                if (active() && count > VISIBLE && event.getX() >= left + 377 && event.getX() < left + 394 && event.getY() >= TOP
                        && event.getY() < TOP + HEIGHT) {
                    dragging = true;
                    // A press on the thumb keeps the pointer's position inside it. A press
                    // elsewhere on the track centres the thumb on the pointer.
                    grab = event.getY() >= y() && event.getY() < y() + thumb() ? event.getY() - y() : thumb() / 2;
                    move(event);
                }
            }

            void move(MouseEvent event) {
                // Inverts y(). With count 40 and thumb 62, a pointer 94 px below TOP plus grab
                // gives 94*30/188 = 15.
                offset = (int) Math.round((double) (event.getY() - TOP - grab) * (count - VISIBLE) / (HEIGHT - thumb()));
                clamp();
            }

            @Override
            public void mouseDragged(MouseEvent event) {
                if (dragging && active()) {
                    move(event);
                }
            }

            @Override
            public void mouseReleased(MouseEvent event) {
                dragging = false;
            }
        };
        canvas.addMouseListener(dragger);
        canvas.addMouseMotionListener(dragger);
    }

    /**
     * Only a loaded ranking is refreshed. That happens when more than 1 s has passed since the
     * last draw or at least 15 s since the last request.
     */
    static boolean needsRefresh(long now) {
        return RankingSlot.ranking != null && RankingSlot.ranking.e
            && (now - painted > 1000L || now - requested >= 15000L);
    }

    public static void draw(Viewport viewport) {
        attach();
        long currentTimeMillis = System.currentTimeMillis();
        if (needsRefresh(currentTimeMillis)) {
            // Clearing the slot makes the block below request the ranking again.
            RankingSlot.ranking = null;
        }
        painted = currentTimeMillis;
        left = viewport.x;
        if (RankingSlot.ranking == null) {
            RankingSlot.ranking = Requests.fetch(0, (byte) 100, 0, 7);
            requested = currentTimeMillis;
        }
        Ranking ranking = RankingSlot.ranking;
        String[] labels = {Labels.rank, RatingLabel.text, WonLabel.text, DrawnLabel.text, PanelBase.lost};
        for (int i = 0; i < labels.length; i++) {
            Fonts.main.draw(labels[i], left + Packet.columns[i], 99, 11184810, -1);
        }
        if (!ranking.e) {
            Game.text.draw(Texts.noData.toLowerCase(), left + 190, 260, 16777215, -1);
            return;
        }
        // A new ranking or sort mode sends the view back to the top. sort must index one of the
        // two orderings built by parse.
        if (shown != ranking || sort != Sorting.mode) {
            offset = 0;
            shown = ranking;
            sort = Sorting.mode;
        }
        count = ranking.i == null ? 0 : ranking.i[sort].length;
        clamp();
        if (count == 0) {
            Game.text.draw("no players", left + 190, 260, 16777215, -1);
            return;
        }
        String[] names = ranking.i[sort];
        int[] stats = ranking.o[sort];
        for (int slot = offset; slot < Math.min(count, offset + VISIBLE); slot++) {
            // Rows are 25 px apart and start below the header line.
            int y = 99 + Fonts.main.height + 8 + (slot - offset) * 25;
            int nameColor = RatedRankingsIdentity.isSelf((byte) 0, names[slot]) ? 16750882 : 16777215;
            int stripe = slot % 2 == 0 ? 128 : 0;
            PixelBuffer.fill(left + 18, y - 17, 140, 25, 0, stripe);
            for (int col = 0; col < 5; col++) {
                PixelBuffer.fill(left + 162 + col * 40, y - 17, 36, 25, 0, stripe);
            }
            Fonts.main.drawLabel(slot + 1 + ". ", left + 35, y, nameColor, -1);
            Fonts.main.drawText(names[slot], left + 35, y, nameColor, -1);
            int base = slot * 4;
            int played = stats[base + 1] + stats[base + 2] + stats[base + 3];
            Fonts.main.draw(Integer.toString(stats[base]), left + Packet.columns[0], y, nameColor, -1);
            Fonts.main.draw(Integer.toString(played), left + Packet.columns[1], y, nameColor, -1);
            // Rounds each of won, drawn and lost to the nearest percent of played. For 3 of 8 it
            // gives (600+8)/16 = 38, since 37.5 rounds up. The long arithmetic keeps the products
            // from overflowing.
            for (int pct = 1; pct <= 3; pct++) {
                Fonts.main.draw((played == 0 ? 0 : (int) (((long) stats[base + pct] * 200 + played) / ((long) played * 2))) + "%", left + Packet.columns[pct + 1], y, nameColor, -1);
            }
        }
        if (count > VISIBLE) {
            // Uses the same thumb formulas as the drag listener, so the drawn thumb matches the
            // hit test. count > 10 here, so the divisor is never zero.
            int thumb = Math.max(24, HEIGHT * VISIBLE / count);
            int thumbY = TOP + (HEIGHT - thumb) * offset / (count - VISIBLE);
            PixelBuffer.fill(left + 379, TOP, 12, HEIGHT, 1059643, 220);
            PixelBuffer.fill(left + 379, thumbY, 12, thumb, 3235448, 256);
            PixelBuffer.fill(left + 380, thumbY + 1, 10, thumb - 2, 4685726, 256);
            PixelBuffer.fill(left + 380, thumbY + 1, 1, thumb - 2, 9553375, 256);
            PixelBuffer.fill(left + 380, thumbY + 1, 10, 1, 9553375, 256);
        }
        // Footer, for example "11-20 of 25".
        Fonts.main.draw(offset + 1 + "-" + Math.min(count, offset + VISIBLE) + " of " + count, left + 190, 385, 11184810, -1);
    }
}
