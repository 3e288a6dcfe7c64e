// Stand-in for the games SDK's leaderboard entry (see Games): a score of the local player with its
// rank, both shown as text.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public class LeaderboardScore {
    private final long rank;
    private final long score;
    private final long timestamp;

    LeaderboardScore(long rank, long score, long timestamp) {
        this.rank = rank;
        this.score = score;
        this.timestamp = timestamp;
    }

    public String getDisplayRank() {
        return String.valueOf(rank);
    }

    public long getRawScore() {
        return score;
    }

    public String getDisplayScore() {
        return String.valueOf(score);
    }

    public String getScoreHolderDisplayName() {
        return getScoreHolder().getDisplayName();
    }

    public Player getScoreHolder() {
        return Player.LOCAL;
    }

    public long getTimestampMillis() {
        return timestamp;
    }
}
