public final class TeamSelectFix {
    // A direct switch between teams 0 and 1 is sent as 3.
    public static int wire(int current, int team) {
        if (team != 0 && team != 1 || current == -1 || current == team) {
            return team;
        }
        return 3;
    }

    /**
     * Same cases as wire, but a direct 0/1 switch gives -1 locally instead of 3.
     */
    public static int local(int current, int team) {
        if (team != 0 && team != 1 || current == -1 || current == team) {
            return team;
        }
        return -1;
    }
}
