/**
 * Costume also counts models HalloweenPitch flags while enabled; ball picks sprite index 8 while
 * active and that sprite exists.
 */
final class HalloweenModels
{
    static boolean costume(final boolean worn, final Model model)
    {
        return worn || HalloweenPitch.enabled() && HalloweenPitch.is(model);
    }

    static int ball(final int index)
    {
        return HalloweenPitch.active()
            && Balls.sprites != null
            && Balls.sprites.length > 8
            && Balls.sprites[8] != null
            ? 8
            : index;
    }
}
