// Stand-in for the games SDK's leaderboard (see Games): named by its id, larger is better.
package com.google.android.gms.games.leaderboard;

public class Leaderboard {
    public static final int SCORE_ORDER_LARGER_IS_BETTER = 1;

    private final String id;

    Leaderboard(String id) {
        this.id = id;
    }

    public String getLeaderboardId() {
        return id;
    }

    public String getDisplayName() {
        return id;
    }

    public int getScoreOrder() {
        return SCORE_ORDER_LARGER_IS_BETTER;
    }
}
