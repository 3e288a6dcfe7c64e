// Stand-in for the games SDK's leaderboards API (see Games): the submitted scores of each
// leaderboard, in memory, ranked by value.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Leaderboards {
    public static class LoadPlayerScoreResult extends Status {
        private final LeaderboardScore score;

        LoadPlayerScoreResult(LeaderboardScore score) {
            super(GamesStatusCodes.STATUS_OK);
            this.score = score;
        }

        public LeaderboardScore getScore() {
            return score;
        }
    }

    public static class LoadScoresResult extends Status {
        private final Leaderboard leaderboard;
        private final LeaderboardScoreBuffer scores;

        LoadScoresResult(Leaderboard leaderboard, LeaderboardScoreBuffer scores) {
            super(GamesStatusCodes.STATUS_OK);
            this.leaderboard = leaderboard;
            this.scores = scores;
        }

        public Leaderboard getLeaderboard() {
            return leaderboard;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }
    }

    public static class SubmitScoreResult extends Status {
        private final ScoreSubmissionData scoreData;

        SubmitScoreResult(ScoreSubmissionData scoreData) {
            super(GamesStatusCodes.STATUS_OK);
            this.scoreData = scoreData;
        }

        public ScoreSubmissionData getScoreData() {
            return scoreData;
        }
    }

    /** Submitted scores of each leaderboard, best first, as {score, time}. */
    private final Map<String, List<long[]>> scores = new HashMap<String, List<long[]>>();

    public synchronized void clear() {
        scores.clear();
    }

    private synchronized List<LeaderboardScore> ranked(String leaderboardId, int maxResults) {
        List<LeaderboardScore> result = new ArrayList<LeaderboardScore>();
        List<long[]> submitted = scores.getOrDefault(leaderboardId, new ArrayList<long[]>());
        for (int i = 0; i < submitted.size() && i < maxResults; i++) {
            result.add(new LeaderboardScore(i + 1, submitted.get(i)[0], submitted.get(i)[1]));
        }
        return result;
    }

    public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        List<long[]> submitted = scores.computeIfAbsent(leaderboardId, id -> new ArrayList<long[]>());
        // Each submission is kept as its own entry, so the local player can hold several ranks. A
        // Play games services leaderboard keeps one best score per player.
        submitted.add(new long[] {score, System.currentTimeMillis()});
        submitted.sort((a, b) -> Long.compare(b[0], a[0]));
    }

    public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
        submitScore(client, leaderboardId, score);
        // This submission data carries only the leaderboard id. It has none of the real class's
        // per-span results.
        return new PendingResult<SubmitScoreResult>(new SubmitScoreResult(new ScoreSubmissionData(leaderboardId)));
    }

    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client, String leaderboardId, int span, int collection) {
        List<LeaderboardScore> best = ranked(leaderboardId, 1);
        return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult(best.isEmpty() ? null : best.get(0)));
    }

    /**
     * span and collection are ignored here. The real API filters by time span and by public or
     * social collection.
     */
    public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId, int span, int collection, int maxResults, boolean forceReload) {
        return new PendingResult<LoadScoresResult>(new LoadScoresResult(new Leaderboard(leaderboardId), new LeaderboardScoreBuffer(ranked(leaderboardId, maxResults))));
    }

    /** The local player's best score ranks first, so the entries around it are the top ones. */
    public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId, int span, int collection, int maxResults, boolean forceReload) {
        return loadTopScores(client, leaderboardId, span, collection, maxResults, forceReload);
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return getAllLeaderboardsIntent(client).putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
    }
}
