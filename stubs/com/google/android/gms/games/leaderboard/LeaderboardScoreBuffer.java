// Stand-in for the games SDK's leaderboard entry buffer (see Games).
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public class LeaderboardScoreBuffer extends AbstractDataBuffer<LeaderboardScore> {
    LeaderboardScoreBuffer(List<LeaderboardScore> scores) {
        super(scores);
    }
}
