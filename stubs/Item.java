// Stand-in for the game client's item record; only what this project's files call.
final class Item {
}
