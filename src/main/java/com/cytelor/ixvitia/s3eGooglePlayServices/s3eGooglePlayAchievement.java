/*
 * Copies the fields of a Play Games achievement into plain public fields, so other code can read
 * them without touching the library type. The last update time is kept in whole seconds.
 */
package com.cytelor.ixvitia.s3eGooglePlayServices;

import com.google.android.gms.games.achievement.Achievement;

public class s3eGooglePlayAchievement
{
	public String id;
	public String name;
	public String description;
	public int type;
	public int status;
	public int currentSteps;
	public int totalSteps;
	public int lastUpdate;

	public s3eGooglePlayAchievement (Achievement ach)
	{
		this.id = ach.getAchievementId();
		this.name = ach.getName();
		this.description = ach.getDescription();
		this.type = ach.getType();
		this.status = ach.getState();
		// Steps are read only for incremental achievements. For other types both counts stay 0.
		if (ach.getType() == Achievement.TYPE_INCREMENTAL)
		{
			this.currentSteps = ach.getCurrentSteps();
			this.totalSteps = ach.getTotalSteps();
		}
		// Milliseconds are divided by 1000 and narrowed to int, so 1500 ms becomes 1.
		this.lastUpdate = (int) (ach.getLastUpdatedTimestamp() / 1000);
	}

}
