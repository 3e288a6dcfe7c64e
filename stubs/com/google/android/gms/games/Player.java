// Stand-in for the games SDK's player (see Games): the one local player.
package com.google.android.gms.games;

public class Player {
    public static final Player LOCAL = new Player();

    public String getPlayerId() {
        return "local_player";
    }

    public String getDisplayName() {
        return "Player";
    }
}
