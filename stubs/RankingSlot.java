// Stand-in for the game client's ranking shown in the rankings panel; only what this project's files call.
final class RankingSlot {
    static Ranking ranking;
}
