/*
 * Builds a plain copy of a leaderboard from a score load result. It holds the leaderboard's name,
 * id and score order, plus one s3eGooglePlayLeaderboardScore for each returned entry, in buffer
 * order.
 */
package com.cytelor.ixvitia.s3eGooglePlayServices;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;

public class s3eGooglePlayLeaderboard
{
	public String name;
	public String id;
	public int scoreOrder;

	public s3eGooglePlayLeaderboardScore[] scores;

	public s3eGooglePlayLeaderboard (Leaderboards.LoadScoresResult result)
	{
		this.name = result.getLeaderboard().getDisplayName();
		this.id = result.getLeaderboard().getLeaderboardId();
		this.scoreOrder = result.getLeaderboard().getScoreOrder();

		// When the result holds no entries, scores stays null rather than an empty array, so
		// readers must check for null.
		this.scores = null;

		int count = result.getScores().getCount();
		if (count > 0)
		{
			this.scores = new s3eGooglePlayLeaderboardScore[count];

			LeaderboardScoreBuffer lsb = result.getScores();

			for (int index = 0; index < count; index++)
			{
				LeaderboardScore lbs = lsb.get(index);

				this.scores[index] = new s3eGooglePlayLeaderboardScore(lbs);
			}

		}
	}
}
