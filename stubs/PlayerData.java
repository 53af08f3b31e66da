// Stand-in for the game client's local player data for the kit menu: world, kit, kit colours, appearance revision, unlocks and preview kits (timers, each locked until unlocked); only what this project's files call.
final class PlayerData {
    static PlayerData current = new PlayerData(9);

    int world;
    int kitId;
    int colour1;
    int colour2;
    int revision;
    int[] unlocks = new int[1];
    TournamentTimer[] timers;
    int[] timerOrder;

    PlayerData(int timerCount) {
        timers = new TournamentTimer[timerCount];
        timerOrder = new int[timerCount];
        for (int slot = 0; slot < timerCount; slot++) {
            timers[slot] = new TournamentTimer();
            timerOrder[slot] = slot;
        }
    }
}
