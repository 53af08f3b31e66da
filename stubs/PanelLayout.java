// Stand-in for the game client's panel layout: the top of the zone where the wheel steps kits.
final class PanelLayout {
    static int wheelZoneTop;
}
