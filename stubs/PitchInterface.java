// Stand-in for the game client's pitch menu panel, a PanelBase (originX is inherited); only what this project's files call.
final class PitchInterface extends PanelBase {
}
