/**
 * Holds static tables: bonus labels, a 3×4×6 float stat grid filled in the static initializer, a
 * countdown message template and a shared GameSession. releaseResources drops these references.
 * drawFade draws two stacked screen images, ScreenBuffer above ScreenOverlay, in one of three ways
 * chosen by TournamentTimer.ticks: a spin-and-zoom for ticks 0–59, full opacity for 60–210, and a
 * fade-out after 210. Failures are rethrown through ExceptionWrapper.wrap with a context string.
 */
final class BonusTable
{
    /**
     * Label strings, with "Empty" at index 0. releaseResources clears this array only when its
     * mode argument is -37 or lower.
     */
    static String[] bonusNames = {
        "Empty", "POW +2", "POW +4", "POW +7",
        "TCK +2", "TCK +4", "TCK +7",
        "SPD +2", "SPD +4", "SPD +7",
        "POW +2 TCK -2", "POW +4 TCK -2", "POW +4 TCK +2",
        "POW +7 TCK -2", "POW +7 TCK +2", "POW +7 TCK +4",
        "POW +2 SPD -2", "POW +4 SPD -2", "POW +4 SPD +2",
        "POW +7 SPD -2", "POW +7 SPD +2", "POW +7 SPD +4",
        "SPD +2 TCK -2", "SPD +4 TCK -2", "SPD +4 TCK +2",
        "SPD +7 TCK -2", "SPD +7 TCK +2", "SPD +7 TCK +4",
        "SPD +2 POW -2", "SPD +4 POW -2", "SPD +4 POW +2",
        "SPD +7 POW -2", "SPD +7 POW +2", "SPD +7 POW +4",
        "TCK +2 SPD -2", "TCK +4 SPD -2", "TCK +4 SPD +2",
        "TCK +7 SPD -2", "TCK +7 SPD +2", "TCK +7 SPD +4",
        "TCK +2 POW -2", "TCK +4 POW -2", "TCK +4 POW +2",
        "TCK +7 POW -2", "TCK +7 POW +2", "TCK +7 POW +4",
        "EXP +2%", "EXP +4%", "EXP +6%", "EXP +8%",
        "MONEY +1%", "MONEY +2%", "MONEY +3%", "MONEY +4%",
        "SAFE TACKLER", "IMMUNITY", "SHIN PADS", "STUDS UP",
        "KNOCK-OUT", "TANK CLONE", "HOTSHOT CLONE", "RANGER CLONE",
        "SLALOM", "CHEAT: WHEREAMI", "CHEAT: MUSHROOM", "CHEAT: MOONWALK",
        "CHEAT: AIRPLANE", "CHEAT: ATOMBALL", "CHEAT: TRAMLINE", "CHEAT: TORQUING",
        "CHEAT: MOONBALL", "CHEAT: ASTEROID", "CHEAT: PUMPKINS", "COSTUME: HORROR"
    };
    static GameSession session = new GameSession();
    /**
     * Every one of the 72 cells is assigned below. Within each character, variants 0 and 1 match
     * and variants 2 and 3 match.
     */
    static float[][][] characterStats = new float[3][4][6];
    static String[] names;
    static String tournamentMessage;
    
    static {
        // per-character stat tables: [character][variant][stat]
        float[][][] stats = characterStats;
        stats[0][0][4] = 2.f;
        stats[0][0][5] = 1;
        stats[0][0][0] = 0.05f;
        stats[0][0][3] = 4.f;
        stats[0][0][1] = .7f;
        stats[0][0][2] = 50;
        stats[0][1][0] = .05f;
        stats[0][1][5] = 1.f;
        stats[0][1][2] = 50.f;
        stats[0][1][4] = 2.f;
        stats[0][1][3] = 4.f;
        stats[0][1][1] = .7f;
        stats[0][2][2] = 35.f;
        stats[0][2][3] = 4.f;
        stats[0][2][5] = 1.f;
        stats[0][2][1] = .85f;
        stats[0][2][0] = .05f;
        stats[0][2][4] = 2.f;
        stats[0][3][3] = 4.f;
        stats[0][3][1] = .85f;
        stats[0][3][2] = 35.f;
        stats[0][3][5] = 1.f;
        stats[0][3][4] = 2.f;
        stats[0][3][0] = .05f;
        stats[1][0][2] = 50.f;
        stats[1][0][0] = .05f;
        stats[1][0][3] = 4.f;
        stats[1][0][1] = .7f;
        // Character 1's first two variants differ from characters 0 and 2 only at stats 4 and 5 (3
        // and .5 instead of 2 and 1).
        stats[1][0][4] = 3.f;
        stats[1][0][5] = .5f;
        stats[1][1][3] = 4.f;
        stats[1][1][1] = .7f;
        stats[1][1][5] = .5f;
        stats[1][1][2] = 50.f;
        stats[1][1][4] = 3.f;
        stats[1][1][0] = .05f;
        stats[1][2][1] = .85f;
        stats[1][2][2] = 35.f;
        stats[1][2][5] = 1.f;
        stats[1][2][4] = 2.f;
        stats[1][2][0] = .05f;
        stats[1][2][3] = 4.f;
        stats[1][3][0] = .05f;
        stats[1][3][4] = 2.f;
        stats[1][3][2] = 35.f;
        stats[1][3][5] = 1.f;
        stats[1][3][3] = 4.f;
        stats[1][3][1] = .85f;
        stats[2][0][0] = .05f;
        stats[2][0][4] = 2.f;
        stats[2][0][1] = .8f;
        stats[2][0][2] = 50.f;
        stats[2][0][3] = 4.f;
        stats[2][0][5] = 1.f;
        stats[2][1][1] = .8f;
        stats[2][1][5] = 1.f;
        stats[2][1][0] = .05f;
        stats[2][1][4] = 2.f;
        stats[2][1][3] = 4.f;
        stats[2][1][2] = 50.f;
        stats[2][2][2] = 35.f;
        stats[2][2][5] = 1.f;
        stats[2][2][0] = .05f;
        stats[2][2][4] = 2.f;
        stats[2][2][3] = 4.f;
        stats[2][2][1] = .85f;
        stats[2][3][0] = .05f;
        stats[2][3][3] = 4.f;
        stats[2][3][1] = .85f;
        stats[2][3][4] = 2.f;
        stats[2][3][5] = 1.f;
        stats[2][3][2] = 35.f;
        tournamentMessage = "Tournament starts in <%0> seconds...";
    }
    
    /**
     * Any mode above -37 returns early, so bonusNames survives. Only mode <= -37 also nulls it.
     */
    public static void releaseResources(int mode)
    {
        try
        {
            tournamentMessage = null;
            characterStats = null;
            names = null;
            session = null;
            if (mode > -37) {
                return;
            }
            bonusNames = null;
        }
        catch (RuntimeException ex)
        {
            throw ExceptionWrapper.wrap(ex, "rv.B(" + mode + ')');
        }
    }
    
    @Override
    public final String toString()
    {
        try
        {
            // Always throws, so callers never get a string. The exception is wrapped like every
            // other failure in this class.
            throw new IllegalStateException();
        }
        catch (RuntimeException ex)
        {
            throw ExceptionWrapper.wrap(ex, "rv.toString()");
        }
    }
    
    /**
     * x, y and level do not affect drawing. They only appear in the wrapped error context, because
     * positions come from the image sizes and the 640×480 screen.
     */
    static final void drawFade(int x, int y, byte level)
    {
        try
        {
            // Negative ticks draw nothing at all.
            if (TournamentTimer.ticks < 0) {
                return;
            }
            // The overlay sits directly under the buffer, so the pair is centred as one block of
            // combined height.
            int totalHeight = ScreenBuffer.image.height + ScreenOverlay.image.height;
            int leftX = (640 - ScreenBuffer.image.width) / 2;
            int topY = (480 - totalHeight) / 2;
            if (TournamentTimer.ticks < 60)
            {
                // spin and zoom in around the screen centre (fixed point, 4 fraction bits)
                int distance = 60 - TournamentTimer.ticks;
                int distanceSquared = distance * distance;
                int scale = 4096 - (distanceSquared * 4096 / 3600);
                // At tick 0 the scale would be 0, so it is held at 100 to keep the images from
                // shrinking to nothing. The rotation there is 65536 & 0xFFFF = 0.
                if (scale < 100) {
                    scale = 100;
                }
                int rotation = (distanceSquared * 65536 / 3600) & 0xFFFF;
                // Pivot (5120, 3840) is (320, 240) shifted left by 4, the centre of the 640×480
                // screen in the same fixed-point units.
                int pivotX = 5120;
                int pivotY = 3840;
                try
                {
                    ScreenBuffer.image.drawRotated((ScreenBuffer.image.width << 4) / 2, (totalHeight << 4) / 2, pivotX, pivotY, rotation, scale);
                    // The overlay's anchor is moved up by the buffer height, so both images rotate
                    // about one shared centre and stay stacked.
                    ScreenOverlay.image.drawRotated((ScreenOverlay.image.width << 4) / 2, (totalHeight << 4) / 2 - (ScreenBuffer.image.height << 4), pivotX, pivotY, rotation, scale);
                }
                catch (Throwable ignored) {}
            }
            else if (TournamentTimer.ticks > 210)
            {
                // Fades linearly over 40 ticks. Tick 230 gives 20*256/40=128 (half), and ticks
                // from 250 on clamp to 0.
                int fade = (250 - TournamentTimer.ticks) * 256 / 40;
                if (fade < 0) {
                    fade = 0;
                }
                if (fade > 256) {
                    fade = 256;
                }
                ScreenBuffer.image.drawBlended(leftX, topY, fade);
                ScreenOverlay.image.drawBlended(leftX, topY + ScreenBuffer.image.height, fade);
            }
            else
            {
                // Between ticks 60 and 210 both images are drawn at the full level of 256.
                ScreenBuffer.image.drawBlended(leftX, topY, 256);
                ScreenOverlay.image.drawBlended(leftX, topY + ScreenBuffer.image.height, 256);
            }
        }
        catch (RuntimeException ex)
        {
            throw ExceptionWrapper.wrap(ex, "rv.A(" + x + ',' + y + ',' + level + ')');
        }
    }
}
