// Stand-in for the game client's player: kit and pitch theme choices, and the stats unlocks are checked against; only what this project's files call.
class Player {
    static int[] stats;
    int kit;
    int themeA;
    int themeB;
}
