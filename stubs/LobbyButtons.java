// Stand-in for the game client's lobby buttons: the big button sprite.
final class LobbyButtons {
    static Sprite bigButton;
}
