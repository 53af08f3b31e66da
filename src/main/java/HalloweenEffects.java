/*
 * Builds a fixed set of pixel sprites once with Java2D and draws them along both edges of the
 * pitch each frame, together with drifting leaves, bats, lightning and a ghost after each goal.
 * draw checks the pitch and pause state, then drawAt calls prepare, passes the current match and
 * time to observe, and places every sprite through put, which scales by Display.scale and projects
 * world coordinates to the 640×480 screen. observe keeps shared static state: the tracked match,
 * the time it was first seen, the highest scores seen and when the last goal ghost started.
 * Animation time counts from that first sighting, and lightning follows the audio loop position
 * when one is reported.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

final class HalloweenEffects {
    static Bitmap stone;
    static Bitmap tree;
    static Bitmap fence;
    static Bitmap leaves;
    static Bitmap[] candles;
    static Bitmap[] pumpkins;
    static Bitmap[] bats;
    static Bitmap[] ghosts;
    /**
     * The match observe last accepted in world state 4; null when there is none, which turns off
     * every animated element in drawAt.
     */
    private static Match match;
    /**
     * Millisecond time at which the current match was first observed; drawAt measures elapsed
     * animation time from here.
     */
    private static long epoch;
    /**
     * Start time of the current goal ghost, or -1 when no ghost should show.
     */
    private static long ghostAt = -1;
    /**
     * Highest score seen for side 0; compared with the board to detect a goal.
     */
    private static int score0;
    private static int score1;
    /**
     * End where the ghost rises: 0 draws it at y -22, any other value at y 1366.
     */
    private static int ghostEnd;
    /**
     * Counts every score increase observe detects; nothing here resets it.
     */
    static int goalEvents;

    interface Paint {
        void draw(Graphics2D g);

    }

    /**
     * Paints with antialiasing off so edges stay hard pixels, disposes the Graphics2D, then copies
     * the pixels row by row (scan width = width) into a Bitmap whose origin and clip cover the
     * whole image.
     */
    static Bitmap sprite(int width, int height, Paint paint) {
        BufferedImage image =
                new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_OFF);
        paint.draw(g);
        g.dispose();
        return new Bitmap(width, height, 0, 0, width, height,
                image.getRGB(0, 0, width, height, null, 0, width));
    }

    static void color(Graphics2D g, int argb) {
        // The true flag keeps the alpha byte of argb; without it the colour would be drawn opaque.
        g.setColor(new Color(argb, true));
    }

    /**
     * Fills rings from the outer radius inward in steps of 3, with alpha rising toward the centre,
     * so the overlaps stack densest in the middle. With radius 13 and strength 5, the rings at
     * r 13, 10, 7, 4, 1 get alpha 1, 2, 3, 4, 5. Only the alpha varies; the RGB is fixed.
     */
    static void glow(Graphics2D g, int x, int y, int radius, int strength) {
        for (int r = radius; r > 0; r -= 3) {
            color(g,
                    (strength * (radius - r + 3) / radius << 24) | 0xef_b2_61);
            g.fillOval(x - r, y - r, r * 2, r * 2);
        }
    }

    static void prepare() {
        // stone is assigned first and acts as the built flag, so prepare can be called every frame
        // and does the drawing only once.
        if (stone != null) return;
        stone = sprite(32, 40, g -> {
            color(g, 0x50_31_3c_37);
            g.fillOval(0, 32, 31, 7);
            color(g, 0xff_32_3f_4c);
            g.fillRoundRect(6, 6, 21, 31, 12, 12);
            color(g, 0xff_69_75_80);
            g.fillRoundRect(3, 3, 21, 32, 11, 11);
            color(g, 0xff_7e_87_90);
            g.drawArc(5, 4, 16, 14, 10, 165);
            color(g, 0xff_30_3b_48);
            g.fillRect(12, 10, 3, 15);
            g.fillRect(8, 14, 11, 3);
            g.drawLine(18, 25, 16, 29);
            g.drawLine(16, 29, 18, 34);
            color(g, 0xff_38_45_39);
            g.fillRect(1, 35, 28, 3);
        });

        tree = sprite(90, 128, g -> {
            int[][] trunk = {{38, 49, 51, 46, 48, 43, 40, 35},
                    {123, 123, 115, 77, 41, 49, 103, 119}};
            color(g, 0x30_3c_40_51);
            g.fillOval(9, 115, 77, 10);
            color(g, 0xff_36_38_42);
            g.fillPolygon(trunk[0], trunk[1], trunk[0].length); // trunk
            g.setStroke(new BasicStroke(4f));
            // left and right branch
            int[] lx = {43, 30, 23, 11}, ly = {87, 64, 39, 29};
            int[] rx = {46, 63, 70, 76}, ry = {71, 52, 28, 15};
            g.drawPolyline(lx, ly, 4);
            g.drawPolyline(rx, ry, 4);
            g.setStroke(new BasicStroke(2f));
            // bare twigs
            g.drawPolyline(new int[] {27, 33, 31}, new int[] {52, 35, 20}, 3);
            g.drawPolyline(new int[] {22, 11, 4}, new int[] {40, 45, 36}, 3);
            g.drawPolyline(new int[] {64, 79, 86}, new int[] {49, 49, 36}, 3);
            g.drawPolyline(new int[] {70, 58, 55}, new int[] {31, 22, 7}, 3);
            // central main branches
            g.drawLine(43, 58, 41, 12);
            g.drawLine(41, 26, 35, 17);
            color(g, 0xff_5b_55_50);
            g.drawLine(43, 119, 44, 69);
            g.drawLine(29, 64, 24, 45);
        });

        fence = sprite(98, 39, g -> {
            color(g, 0xff_40_3b_3d);
            g.fillPolygon(new int[] {1, 96, 94, 1}, new int[] {11, 17, 22, 17},
                    4);
            g.fillPolygon(new int[] {1, 95, 96, 0},
                    new int[] {28, 25, 30, 33}, 4);
            // Posts stand at x 7, 27, 47, 67 and 87; skew is x%3-1, giving 0, -1, 1, 0, -1, so the
            // post tops shift by up to 3 pixels and lean differently.
            for (int x = 7; x < 96; x += 20) {
                int skew = (x % 3) - 1;
                color(g, 0xff_63_51_4b);
                g.fillPolygon(new int[] {x + skew * 3, x + 5 + skew * 3, x + 6,
                        x - 1}, new int[] {2, 0, 38, 38}, 4);
                color(g, 0xff_92_70_63);
                g.drawLine(x + skew * 3, 3, x, 35);
            }
        });

        leaves = sprite(65, 20, g -> {
            int[] colors = {0xff_87_50_2e, 0xff_a0_6a_38, 0xff_66_4c_39,
                    0xff_ba_7c_42};
            for (int n = 0; n < 16; n++) {
                // Scatters 16 leaves by stepping 19 mod 60 across and 7 mod 16 down; for example
                // n=1 lands at (22,7) and n=4 at (19,12), with colours cycling through the four
                // entries.
                int lx = ((n * 19) + 3) % 60;
                int ly = (n * 7) % 16;
                color(g, colors[n % colors.length]);
                g.fillPolygon(new int[] {lx, lx + 3, lx + 6, lx + 2},
                        new int[] {ly + 2, ly, ly + 2, ly + 4}, 4);
            }
        });

        candles = new Bitmap[4];
        pumpkins = new Bitmap[4];
        bats = new Bitmap[4];
        ghosts = new Bitmap[8];
        // Each of the four variants is an animation frame; drawAt shows the pumpkin and the candle
        // with the same index together.
        for (int i = 0; i < 4; i++) {
            final int variant = i;
            candles[i] = sprite(28, 32, g -> {
                glow(g, 14, 22, 13, 5 + variant);
                color(g, 0xff_c9_ba_9b);
                g.fillRect(12, 20, 4, 10);
                color(g, 0xff_8c_89_7d);
                g.fillRect(12, 25, 1, 5);
                color(g, 0xff_fd_b9_54);
                // The flame moves right by variant%2 and up by variant/2, so variant 3 sits at
                // (13,13) instead of (12,14).
                g.fillOval(12 + (variant % 2), 14 - (variant / 2), 4, 7);
                color(g, 0xff_ff_f2_b2);
                g.fillRect(14, 17 - (variant / 2), 1, 4);
            });
            pumpkins[i] = sprite(28, 26, g -> {
                glow(g, 14, 18, 13, 4 + variant);
                color(g, 0xff_8e_44_1f);
                g.fillOval(7, 12, 15, 12);
                color(g, 0xff_c3_6d_2d);
                g.fillOval(10, 11, 9, 13);
                color(g, 0xff_68_5c_36);
                g.fillRect(13, 8, 3, 5);
                // Adding variant<<16 raises only the red byte, from 0xf1 to at most 0xf4, so
                // nothing carries into the alpha byte.
                color(g, 0xff_f1_c3_5d + (variant << 16));
                g.fillRect(10, 16, 3, 2);
                g.fillRect(17, 16, 3, 2);
                g.fillRect(13, 21, 4, 1);
                g.fillRect(11, 20, 2, 1);
                g.fillRect(17, 20, 2, 1);
            });
            bats[i] = sprite(32, 22, g -> {
                color(g, 0xff_16_1b_2d);
                // Wingtip heights 1, 7, 15, 7 across the frames make the wings go up, middle,
                // down, middle.
                int wing = new int[] {1, 7, 15, 7}[variant];
                g.fillPolygon(new int[] {16, 10, 2, 4, 8, 11, 16, 21, 24, 28, 30, 22},
                        new int[] {10, 6, wing, wing + 7, wing + 5, 14, 15, 14, wing + 5, wing + 7, wing, 6}, 12);
                g.fillOval(13, 7, 6, 12);
                g.fillRect(13, 5, 2, 4);
                g.fillRect(17, 5, 2, 4);
                color(g, 0xff_c4_9b_69);
                g.fillRect(14, 10, 1, 1);
                g.fillRect(17, 10, 1, 1);
            });
        }

        for (int i = 0; i < ghosts.length; i++) {
            // Alpha falls by 24 per frame, from 210 down to 42 for frame 7, so the later ghost
            // frames fade out.
            int alpha = 210 - i * 24;
            ghosts[i] = sprite(42, 57, g -> {
                color(g, (alpha << 24) | 0xcd_de_e5);
                g.fillOval(8, 4, 28, 30);
                int hem = 19;
                g.fillPolygon(new int[] {8, 36, 37, 31, 26, 20, 14, 7},
                        new int[] {hem, hem, 49, 44, 51, 46, 51, 46}, 8);
                g.fillPolygon(new int[] {10, 2, 3, 13},
                        new int[] {22, 35, 39, 32}, 4);
                g.fillPolygon(new int[] {33, 41, 40, 31},
                        new int[] {22, 32, 36, 31}, 4);
                color(g, (alpha << 24) | 0x26_39_4b);
                g.fillOval(14, 16, 4, 7);
                g.fillOval(25, 16, 4, 7);
                g.fillOval(20, 28, 5, 8);
            });
        }
    }

    /**
     * A missing match or a world state other than 4 clears the tracking. A newly seen match only
     * records its current scores and start time, so goals scored before it was first seen raise no
     * ghost. After that, any rise in either score starts a ghost, counts a goal event and plays
     * the goal sound.
     */
    static void observe(Match current, long now) {
        if (current == null || current.world.state != 4) {
            match = null;
            ghostAt = -1;
            return;
        }
        Scoreboard board = current.world.scoreboard;
        if (current != match) {
            match = current;
            epoch = now;
            score0 = board.scores[0];
            score1 = board.scores[1];
            ghostAt = -1;
            return;
        }
        if (board.scores[0] > score0 || board.scores[1] > score1) {
            // Uses board.leader when it is 0 or 1; otherwise picks the side whose score rose,
            // preferring side 0 when both rose.
            ghostEnd = board.leader >= 0 && board.leader <= 1 ? board.leader
                    : board.scores[0] > score0 ? 0 : 1;
            ghostAt = now;
            goalEvents++;
            HalloweenAudio.goal();
        }
        // Keeps the high-water mark, so a score that drops and climbs back to its old value raises
        // no new ghost.
        score0 = Math.max(score0, board.scores[0]);
        score1 = Math.max(score1, board.scores[1]);
    }

    static void draw() {
        if (!HalloweenPitch.active() || Engine.paused) return;
        drawAt(System.nanoTime() / 1_000_000L);
    }

    static void drawAt(long now) {
        prepare();
        observe(HalloweenMenuBackdrop.effectMatch(Client.match), now);
        // Zero with no match, so the static decoration shows its first animation frame.
        long elapsed = match == null ? 0 : Math.max(0, now - epoch);
        for (int side = 0; side < 2; side++) {
            int x = side == 0 ? -65 : 961;
            // Rows at y 95, 345, 595, 845 and 1095; the stone shifts by (y%3)*10, so y 95 gives
            // +20, y 345 gives 0 and y 595 gives +10.
            for (int y = 95; y < 1344; y += 250) {
                put(leaves, x, y, 0);
                put(stone, x + (y % 3) * 10, y + 50, 0);
                put(fence, side == 0 ? -110 : 1006, y + 140, 0);
            }
            // Trees stand at y 240, 720 and 1200 on each side.
            for (int y = 240; y < 1344; y += 480) {
                put(tree, side == 0 ? -115 : 1011, y, 0);
            }
            int ornamentX = side == 0 ? -8 : 903;
            for (int y = 155; y < 1274; y += 180) {
                // The frame advances every 135 ms, and adding y and side keeps neighbours out of
                // step; at elapsed 0 the left ornament at y 155 uses frame 155%4 = 3.
                int flame = (int) ((elapsed / 135 + y + side) % 4);
                put(pumpkins[flame], ornamentX, y - 10, 0);
                put(candles[flame], ornamentX, y + 68, 0);
            }
            if (match == null) continue;
            for (int n = 0; n < 3; n++) {
                int leafX = x + (int) (10 * Math
                        .sin(elapsed / 1100.0 + n));
                // Leaves fall one unit per 40 ms and wrap at 1344; the offsets n*419 and side*83
                // keep the six leaves apart.
                int leafY = (int) ((elapsed / 40 + n * 419 + side * 83) % 1344);
                put(leaves, leafX, leafY, 0);
            }
            // Bats fly for the first 7.2 s of each 23 s cycle; the right side is shifted by 9.5 s
            // so the two sides take turns.
            if ((elapsed + side * 9_500L) % 23_000 < 7_200) {
                for (int n = 0; n < 2; n++) {
                    int batY = (int) ((elapsed / 17 + n * 53 + side * 617) % 1344);
                    int batX = x + (int) (18
                            * Math.sin(elapsed / 470.0 + n));
                    // The wing frame changes every 100 ms, and the lifts 36 and 49 keep the two
                    // bats at different heights.
                    put(bats[(int) ((elapsed / 100 + n) % bats.length)], batX,
                            batY, 36 + n * 13);
                }
            }
        }
        if (match == null) return;
        // A loopMillis of 0 or more is the audio loop position and keeps flashes in step with
        // thunder; otherwise a 64 s cycle is taken from elapsed.
        long thunderElapsed = HalloweenAudio.loopMillis >= 0
                ? HalloweenAudio.loopMillis : elapsed % 64_000L;
        lightning(thunderElapsed);
        if (ghostAt >= 0) {
            long age = now - ghostAt;
            // The ghost lasts 3.1 s: frame 0 for the first 1.8 s, then one frame per 180 ms up to
            // 7, so age 2500 gives frame 3. The lift rises one unit per 35 ms.
            if (age >= 0 && age < 3_100) {
                int frame = age < 1_800 ? 0
                        : (int) Math.min(7, (age - 1_800) / 180);
                int ghostY = ghostEnd == 0 ? -22 : 1_366;
                int lift = 18 + (int) (age / 35);
                put(ghosts[frame], 448 + (int) (8 * Math.sin(age / 220.0)),
                        ghostY, lift);
            }
        }
    }

    /**
     * Scales both sizes by Display.scale/256, keeping at least 1 pixel (32 wide at scale 384
     * becomes 48). It centres the sprite on x, puts its bottom on the projected y, raises it by
     * the scaled lift, and skips sprites that lie fully off the 640×480 screen.
     */
    static void put(Sprite bitmap, int x, int y, int lift) {
        // Scale with the display scale, where 256 is 100%.
        int width = Math.max(1, bitmap.width * Display.scale / 256);
        int height = Math.max(1, bitmap.height * Display.scale / 256);
        int screenX = World.screenX(-93, x) - width / 2;
        int screenY = Projection.screenY(y, (byte) -56) - height - lift * Display.scale / 256;
        if (screenX + width <= 0 || screenX >= 640 || screenY + height <= 0
                || screenY >= 480) return;
        bitmap.draw(screenX, screenY, width, height);
    }

    static int flash(long elapsed) {
        // Two strikes per 64 s cycle, at 6.1 s and 46.1 s; elapsed between 40 s and 46.1 s gives a
        // negative offset and therefore no flash.
        long sinceStrike = elapsed >= 40_000 ? elapsed - 46_100 : elapsed - 6_100;
        // Strength starts at 22 and falls linearly over 420 ms; 210 ms after a strike it is
        // 22*210/420 = 11.
        return sinceStrike >= 0 && sinceStrike < 420
                ? (int) (22 * (420 - sinceStrike) / 420)
                : 0;
    }

    /**
     * Tints the whole screen by the flash strength, then draws a four-segment bolt, on the left
     * for the first strike and on the right for the second. The bolt starts 140 units above the
     * camera offset plus shake, and its alpha is seven times the strength, at most 154.
     */
    static void lightning(long elapsed) {
        int strength = flash(elapsed);
        if (strength == 0) return;
        PixelBuffer.fill(0, 0, 640, 480, 0xb4_ce_e6, strength);
        int x = elapsed < 40_000 ? -55 : 951;
        int y = (int) (Camera.offsetY + Shake.amount) - 140;
        int[] forkX = {0, -13, 8, -4, 15};
        int[] forkY = {0, 65, 57, 113, 150};
        for (int n = 1; n < forkX.length; n++) {
            line(World.screenX(-93, x + forkX[n - 1]),
                    Projection.screenY(y + forkY[n - 1], (byte) -56),
                    World.screenX(-93, x + forkX[n]),
                    Projection.screenY(y + forkY[n], (byte) -56), 0xcb_de_e9,
                    strength * 7);
        }
    }

    /**
     * Integer Bresenham walk that handles every direction, stamping a 2×2 block at each step and
     * stopping only when both coordinates reach the end point.
     */
    static void line(int x0, int y0, int x1, int y1, int color, int alpha) {
        int dx = Math.abs(x1 - x0), dy = -Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1, sy = y0 < y1 ? 1 : -1;
        int err = dx + dy;
        while (true) {
            PixelBuffer.fill(x0, y0, 2, 2, color, alpha);
            if (x0 == x1 && y0 == y1) break;
            int e2 = err * 2;
            if (e2 >= dy) { err += dy; x0 += sx; }
            if (e2 <= dx) { err += dx; y0 += sy; }
        }
    }
}
