// Stand-in for the Play games services SDK and its server, a sign-in service and a game's server
// this machine cannot have. The three APIs keep one in-memory store for the local player, from
// which every result is computed.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshots;

public class Games {
    public static final Api API = new Api();
    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Snapshots Snapshots = new Snapshots();
}
