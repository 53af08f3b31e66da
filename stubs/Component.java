// Stand-in for the game client's base of everything placed on a menu: widgets and panels.
abstract class Component {
}
