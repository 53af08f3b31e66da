/*
 * Runs a 10-second camera tour before a Halloween match, keeping one Tour per Match in a
 * WeakHashMap. phase creates the tour and pending reports whether it still blocks play. draw
 * starts the clock on the first frame actually shown and renders scene, which saves and restores
 * the camera around its own shots. Once DURATION has passed, advance sends a network message once
 * if hosting; a guest then finishes at once, while a host waits until authoritative marks the tour
 * released.
 */
import java.util.Map;
import java.util.WeakHashMap;

final class HalloweenIntro {
    static final long DURATION = 10_000L;
    static final Map<Match, Tour> tours = new WeakHashMap<>();

    static final class Tour {
        /**
         * -1 until draw first shows the tour; advance never times out a tour before that.
         */
        long start = -1;
        boolean sent;
        boolean finished;
        boolean released;
        boolean ghostSound;
        Ball ball;
    }

    static void phase(Match match) {
        if (match.world.state != 4) {
            tours.remove(match); return;
        }
        if (HalloweenPitch.enabled() && HalloweenPitch.is(match.world)
                && (!match.hosting || match.countdown >= 0)) {
            // computeIfAbsent keeps an existing tour, so repeated calls never restart it.
            tours.computeIfAbsent(match, ignored -> new Tour());
        }
    }

    static boolean pending(Match match) {
        if (match == null) return false;
        Tour tour = tours.get(match);
        return tour != null && !tour.finished
                && match.world.state == 4
                && HalloweenPitch.enabled() && HalloweenPitch.is(match.world);
    }

    static boolean hold(Match match) {
        return advance(match, System.nanoTime() / 1_000_000L, true);
    }

    static boolean advance(Match match, long now, boolean authorize) {
        if (!pending(match)) return false;
        Tour tour = tours.get(match);
        if (tour.start >= 0 && now - tour.start >= DURATION) {
            if (!tour.sent) {
                // Only a host with authorize set sends; every other caller still marks the tour
                // sent so the step is not repeated.
                if (match.hosting && authorize) {
                    Network.sender.begin(75, (byte) 112);
                    Network.sender.send(118, 7);
                }
                tour.sent = true;
            }
            // A guest finishes as soon as time is up; a host waits for released as well.
            if (!match.hosting || tour.released) tour.finished = true;
        }
        match.world.link.ping(22997);
        return !tour.finished;
    }

    static boolean key(ModelFactory keyboard, char key, int code, int modifiers) {
        // While a tour is pending, keys never reach the handler and false is returned.
        return !pending(Client.match) && keyboard.handleKey(key, code, modifiers);
    }

    static void authoritative(Player changed, Player opponent) {
        Match match = Client.match;
        if (match == null || changed != match.home || opponent != match.away)
            return;
        Tour tour = tours.get(match);
        // Counts only after sent, so an update that arrives earlier does not release the host.
        if (tour != null && tour.sent) tour.released = true;
    }

    static boolean draw(Match match) {
        if (!pending(match) || Engine.paused || Screens.current != match
                || Dialogs.active != null) return false;
        long now = System.nanoTime() / 1_000_000L;
        Tour tour = tours.get(match);
        if (tour.start < 0) {
            tour.start = now;
            HalloweenEffects.prepare();
            HalloweenAudio.prepare();
        }
        // Capped at DURATION, so the scene holds its last shot with the waiting text until the
        // tour finishes.
        long elapsed = Math.min(DURATION, now - tour.start);
        if (cue(match, elapsed)) HalloweenAudio.goal();
        scene(elapsed);
        return true;
    }

    static boolean cue(Match match, long elapsed) {
        Tour tour = tours.get(match);
        // Fires once per tour, at or after 6.8 s, which is when the ghost in scene starts to rise.
        if (tour == null || tour.ghostSound
                || elapsed < 6_800 || elapsed >= DURATION) return false;
        tour.ghostSound = true;
        return true;
    }

    static double ease(double value) {
        double t = Math.max(0, Math.min(1, value));
        // Smoothstep on the clamped input: 0.5 maps to 0.5 and 0.25 to 0.15625, easing both ends
        // of each shot.
        return t * t * (3 - 2 * t);
    }

    static void scene(long elapsed) {
        double zoom = Widget.zoom, pan = Camera.offsetY, shake = Shake.amount;
        try {
            Shake.amount = 0;
            // Three shots: until 3.5 s the camera pans from 360 to 580 at zoom 100; until 6.5 s it
            // zooms from 220 to 448 at offset 70; after that it pans from 570 to 672 at zoom 448,
            // ending on y 672, where the ball and the ghost sit.
            if (elapsed < 3_500) {
                Widget.zoom = 100;
                Camera.offsetY = 360 + 220 * ease(elapsed / 3_500.0);
            } else if (elapsed < 6_500) {
                Widget.zoom = 220 + 228 * ease((elapsed - 3_500) / 3_000.0);
                Camera.offsetY = 70;
            } else {
                Widget.zoom = 448;
                Camera.offsetY = 570 + 102 * ease((elapsed - 6_500) / 3_500.0);
            }
            PixelBuffer.fill(0, 0, 640, 480, 0x16_2a_38, 256);
            Sky.draw((byte) -48);
            Stands.draw(true, (byte) -114);
            Stands.draw(false, (byte) -114);
            if (elapsed >= 6_500 && Assets.kitParts != null
                    && Assets.kitParts.length > 8 && Assets.kitParts[8] != null) {
                Tour tour = tours.get(Client.match);
                if (tour.ball == null)
                    tour.ball = new Ball(Client.match.world.venue);
                tour.ball.draw(300, World.screenX(-93, 448),
                        Projection.screenY(672, (byte) -56), 800, 300);
            }
            long age = elapsed - 6_800;
            if (age >= 0 && age < 3_100) {
                int frame = age < 1_800 ? 0
                        : (int) Math.min(7, (age - 1_800) / 180);
                HalloweenEffects.put(HalloweenEffects.ghosts[frame],
                        448 + (int) (8 * Math.sin(age / 220.0)), 672,
                        18 + (int) (age / 35));
            }
            PixelBuffer.fill(0, 0, 640, 42, 0x05_0a_12, 256);
            PixelBuffer.fill(0, 428, 640, 52, 0x05_0a_12, 256);
            Fonts.title.drawCentred("HALLOWEEN", 320, 28, 0xed_c5_8c, -1);
            Labels.small.drawCentred(elapsed >= DURATION
                            ? "Waiting for players..."
                            : "Under the midnight sky", 320, 456,
                    0xcd_dc_e6, -1);
            // The view fades in from black over the first 700 ms, and each cut at 3.5 s and 6.5 s
            // adds a dip of up to 220; 100 ms after a cut the fade is 120.
            int fade = elapsed < 700
                    ? (int) (256 * (1 - elapsed / 700.0)) : 0;
            for (int mark : new int[] {3_500, 6_500}) {
                long distance = Math.abs(elapsed - mark);
                if (distance < 220)
                    fade = Math.max(fade, (int) (220 - distance));
            }
            if (fade > 0) PixelBuffer.fill(0, 42, 640, 386, 0x05_0a_12, fade);
        } finally {
            Widget.zoom = zoom;
            Camera.offsetY = pan;
            Shake.amount = shake;
        }
    }
}
