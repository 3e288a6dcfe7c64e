/*
 * Copies one leaderboard entry into public fields: rank and score text, raw score, holder name,
 * player id and the time in seconds.
 */
package com.cytelor.ixvitia.s3eGooglePlayServices;

import com.google.android.gms.games.leaderboard.LeaderboardScore;

public class s3eGooglePlayLeaderboardScore
{
	public String rank;
	public long score;
	public String displayScore;
	public String name;
	public String playerID;
	public int timestamp;

	public s3eGooglePlayLeaderboardScore (LeaderboardScore lbs)
	{
		this.rank = lbs.getDisplayRank();
		this.score = lbs.getRawScore();
		this.displayScore = lbs.getDisplayScore();
		this.name = lbs.getScoreHolderDisplayName();
		this.playerID = lbs.getScoreHolder().getPlayerId();
		// Milliseconds become whole seconds, so 1500 ms becomes 1.
		this.timestamp = (int) (lbs.getTimestampMillis() / 1000);
	}

}
