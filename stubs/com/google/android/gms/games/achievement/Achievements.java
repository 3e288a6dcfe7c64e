// Stand-in for the games SDK's achievements API (see Games): the local player's achievements, as
// defined by a caller, in memory. Unlock, reveal and increment change their state and steps.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Achievements {
    public static class LoadAchievementsResult extends Status {
        private final AchievementBuffer achievements;

        LoadAchievementsResult(AchievementBuffer achievements) {
            super(GamesStatusCodes.STATUS_OK);
            this.achievements = achievements;
        }

        public AchievementBuffer getAchievements() {
            return achievements;
        }
    }

    public static class UpdateAchievementResult extends Status {
        private final String achievementId;

        UpdateAchievementResult(int statusCode, String achievementId) {
            super(statusCode);
            this.achievementId = achievementId;
        }

        public String getAchievementId() {
            return achievementId;
        }
    }

    private final Map<String, Achievement> achievements = new LinkedHashMap<String, Achievement>();

    /** Defines an achievement, as the console would; the store starts empty. */
    public synchronized void define(String id, String name, int type, int totalSteps) {
        achievements.put(id, new Achievement(id, name, type, totalSteps));
    }

    public synchronized void clear() {
        achievements.clear();
    }

    /**
     * The client and forceReload are ignored, and each call lists the store in definition order.
     * The real API reads the player's achievements from the server.
     */
    public synchronized PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(new AchievementBuffer(new ArrayList<Achievement>(achievements.values()))));
    }

    public void unlock(GoogleApiClient client, String id) {
        unlockImmediate(client, id);
    }

    /**
     * The client is never checked here. The real API needs a connected GoogleApiClient.
     */
    public synchronized PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
        Achievement achievement = achievements.get(id);
        int status = GamesStatusCodes.STATUS_ACHIEVEMENT_UNKNOWN;
        if (achievement != null) {
            status = achievement.state == Achievement.STATE_UNLOCKED ? GamesStatusCodes.STATUS_ACHIEVEMENT_UNLOCKED : GamesStatusCodes.STATUS_OK;
            achievement.update(Achievement.STATE_UNLOCKED);
        }
        return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult(status, id));
    }

    public void increment(GoogleApiClient client, String id, int steps) {
        incrementImmediate(client, id, steps);
    }

    public synchronized PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, String id, int steps) {
        Achievement achievement = achievements.get(id);
        int status = GamesStatusCodes.STATUS_ACHIEVEMENT_UNKNOWN;
        if (achievement != null && achievement.getType() != Achievement.TYPE_INCREMENTAL) {
            status = GamesStatusCodes.STATUS_ACHIEVEMENT_NOT_INCREMENTAL;
        } else if (achievement != null) {
            achievement.currentSteps = Math.min(achievement.getTotalSteps(), achievement.currentSteps + steps);
            boolean unlocked = achievement.currentSteps == achievement.getTotalSteps();
            achievement.update(unlocked ? Achievement.STATE_UNLOCKED : Math.min(achievement.state, Achievement.STATE_REVEALED));
            status = unlocked ? GamesStatusCodes.STATUS_ACHIEVEMENT_UNLOCKED : GamesStatusCodes.STATUS_OK;
        }
        return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult(status, id));
    }

    public void reveal(GoogleApiClient client, String id) {
        revealImmediate(client, id);
    }

    public synchronized PendingResult<UpdateAchievementResult> revealImmediate(GoogleApiClient client, String id) {
        Achievement achievement = achievements.get(id);
        int status = GamesStatusCodes.STATUS_ACHIEVEMENT_UNKNOWN;
        if (achievement != null && achievement.state == Achievement.STATE_UNLOCKED) {
            status = GamesStatusCodes.STATUS_ACHIEVEMENT_UNLOCKED;
        } else if (achievement != null) {
            achievement.update(Achievement.STATE_REVEALED);
            status = GamesStatusCodes.STATUS_OK;
        }
        return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult(status, id));
    }

    /**
     * This gives only an action string. The real call returns an intent for the games app's
     * achievements screen.
     */
    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
    }
}
