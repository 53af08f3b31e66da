// Stand-in for the game client's menu screen.
final class MenuScreen extends Screens {
}
