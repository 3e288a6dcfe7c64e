// Stand-in for the games SDK's achievement (see Games): one achievement of the local player, as
// the console defines it, with its state and steps.
package com.google.android.gms.games.achievement;

public class Achievement {
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;
    public static final int STATE_HIDDEN = 2;

    private final String id;
    private final String name;
    private final int type;
    private final int totalSteps;
    int state = STATE_HIDDEN;
    int currentSteps;
    long lastUpdated;

    Achievement(String id, String name, int type, int totalSteps) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.totalSteps = totalSteps;
    }

    void update(int newState) {
        state = newState;
        lastUpdated = System.currentTimeMillis();
    }

    public String getAchievementId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * In this stub the description is the name. In Play games services it is a separate text that
     * is set in the console.
     */
    public String getDescription() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public long getLastUpdatedTimestamp() {
        return lastUpdated;
    }
}
