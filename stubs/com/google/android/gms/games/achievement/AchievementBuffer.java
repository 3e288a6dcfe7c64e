// Stand-in for the games SDK's achievement buffer (see Games).
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public class AchievementBuffer extends AbstractDataBuffer<Achievement> {
    AchievementBuffer(List<Achievement> achievements) {
        super(achievements);
    }
}
