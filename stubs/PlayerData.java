// Stand-in for the game client's local player data for the kit menu; only what this project's files call.
final class PlayerData {
    static PlayerData current;

    int world;
    int kitId;
    int revision;
    int[] unlocks;
    TournamentTimer[] timers;
    int[] timerOrder;
}
