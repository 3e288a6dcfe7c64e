/*
 * Exercises the Google Play games wrapper against the GoogleApiClient and Games classes on the
 * test classpath, whose static stores launch clears before each test. Every native callback of the
 * activity class is shadowed to append a short label to heard. Where a callback carries data, it
 * also keeps that data in a static field. Results posted to the main looper run only when
 * heardAfterIdle drains it, and that helper empties heard, so each expected list covers only the
 * calls since the previous check. Most requests return true only while signed in.
 */
package com.cytelor.ixvitia.s3eGooglePlayServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alrero.s3eactivity_extention.LLActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = s3eGooglePlayServicesTest.Engine.class)
public class s3eGooglePlayServicesTest {
    /**
     * Shared across tests; launch clears it and heardAfterIdle empties it after each read.
     */
    static final List<String> heard = new ArrayList<String>();
    /**
     * Payloads the callbacks last delivered, kept so tests can inspect them after idling.
     */
    static s3eGooglePlayAchievement[] achievements;
    static s3eGooglePlayLeaderboard leaderboard;
    static s3eGooglePlayLeaderboardScore playerScore;
    static s3eGooglePlaySavedGame[] savedGames;

    @Implements(s3eGooglePlayServicesActivity.class)
    public static class Engine {
        @Implementation protected static void native_ErrorCallback(int code) { heard.add("error " + code); }
        @Implementation protected static void native_SignInCallback() { heard.add("signed in"); }
        @Implementation protected static void native_SignOutCallback() { heard.add("signed out"); }
        @Implementation protected static void native_AchievementsLoadedCallback(s3eGooglePlayAchievement[] a) { achievements = a; heard.add("achievements"); }
        @Implementation protected static void native_AchievementUnlockedCallback(String id) { heard.add("unlocked " + id); }
        @Implementation protected static void native_AchievementRevealedCallback(String id) { heard.add("revealed " + id); }
        @Implementation protected static void native_CurrentPlayerLeaderboardScoreLoadedCallback(s3eGooglePlayLeaderboardScore s) { playerScore = s; heard.add("player score"); }
        @Implementation protected static void native_PlayerCenteredScoresLoadedCallback(s3eGooglePlayLeaderboard l) { leaderboard = l; heard.add("centred"); }
        @Implementation protected static void native_TopScoresLoadedCallback(s3eGooglePlayLeaderboard l) { leaderboard = l; heard.add("top"); }
        @Implementation protected static void native_ScoreSubmittedCallback(String id) { heard.add("submitted " + id); }
        @Implementation protected static void native_SavedGameWritten(String name) { heard.add("written " + name); }
        @Implementation protected static void native_SavedGamesLoaded(s3eGooglePlaySavedGame[] g) { savedGames = g; heard.add("loaded " + g.length); }
        @Implementation protected static void native_SavedGamesDeleted(String name) { heard.add("deleted " + name); }
        @Implementation protected static void native_SavedGamesAllDeleted() { heard.add("all deleted"); }
    }

    private LLActivity activity;
    private final s3eGooglePlayServices games = new s3eGooglePlayServices();

    @Before
    public void launch() {
        heard.clear();
        Games.Achievements.clear();
        Games.Leaderboards.clear();
        Games.Snapshots.clear();
        activity = Robolectric.buildActivity(LLActivity.class).setup().get();
    }

    /**
     * Runs everything posted to the main looper, then returns the labels heard so far and clears
     * them.
     */
    private List<String> heardAfterIdle() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> result = new ArrayList<String>(heard);
        heard.clear();
        return result;
    }

    /**
     * Drops whatever signing in recorded, so only the calls under test appear in later
     * expectations.
     */
    private void signIn() {
        games.s3eGooglePlayServicesSignIn();
        heard.clear();
    }

    @Test
    public void signsInAndOutAndReportsFailedOrCancelledSignIn() {
        assertFalse(games.s3eGooglePlayServicesIsSignedIn());
        games.s3eGooglePlayServicesSignIn();
        assertTrue(games.s3eGooglePlayServicesIsSignedIn());
        games.s3eGooglePlayServicesSignOut();
        assertFalse(games.s3eGooglePlayServicesIsSignedIn());
        // Each failNextConnect affects only the next sign-in; failed and cancelled connections
        // surface as error codes 5 and 12 and leave the client signed out.
        GoogleApiClient.failNextConnect(ConnectionResult.SIGN_IN_FAILED);
        games.s3eGooglePlayServicesSignIn();
        GoogleApiClient.failNextConnect(ConnectionResult.CANCELED);
        games.s3eGooglePlayServicesSignIn();
        assertFalse(games.s3eGooglePlayServicesIsSignedIn());
        assertEquals(List.of("signed in", "signed out", "error 5", "error 12"), heardAfterIdle());
    }

    @Test
    public void requestsWhileSignedOutAnswerFalse() {
        assertFalse(games.s3eGooglePlayServicesLoadAchievements());
        assertFalse(games.s3eGooglePlayServicesUnlockAchievement("a", true));
        assertFalse(games.s3eGooglePlayServicesShowAchievements());
        assertFalse(games.s3eGooglePlayServicesSubmitScore("lb", 1, true));
        assertFalse(games.s3eGooglePlayServicesLoadTopScores("lb", 0, 0, 5, false));
        assertFalse(games.s3eGooglePlayServicesWriteSavedGame("slot", new byte[1]));
        assertFalse(games.s3eGooglePlayServicesDeleteAllSavedGames());
        assertEquals(List.of(), heardAfterIdle());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void achievementsLoadUnlockIncrementAndReveal() {
        Games.Achievements.define("first", "First win", Achievement.TYPE_STANDARD, 0);
        Games.Achievements.define("hundred", "Hundred coins", Achievement.TYPE_INCREMENTAL, 100);
        signIn();
        // A true return means the request was sent while signed in, not that it succeeded:
        // unlocking "missing" also returns true and later yields error 6.
        assertTrue(games.s3eGooglePlayServicesRevealAchievement("first", true));
        // Forty of 100 steps with the last flag false reports nothing; the next 60 bring it to
        // 100, which is reported as an unlock.
        assertTrue(games.s3eGooglePlayServicesIncrementAchievement("hundred", 40, false));
        assertTrue(games.s3eGooglePlayServicesIncrementAchievement("hundred", 60, true));
        assertTrue(games.s3eGooglePlayServicesUnlockAchievement("first", true));
        assertTrue(games.s3eGooglePlayServicesUnlockAchievement("missing", true));
        assertEquals(List.of("revealed first", "unlocked hundred", "unlocked first", "error 6"), heardAfterIdle());

        games.s3eGooglePlayServicesLoadAchievements();
        assertEquals(List.of("achievements"), heardAfterIdle());
        assertEquals("first", achievements[0].id);
        // The reveal and the later unlock leave "first" unlocked, and a standard achievement
        // reports 0 total steps.
        assertEquals(Achievement.STATE_UNLOCKED, achievements[0].status);
        assertEquals(0, achievements[0].totalSteps);
        assertEquals(100, achievements[1].currentSteps);
        assertEquals(100, achievements[1].totalSteps);
    }

    @Test
    public void showsAchievementAndLeaderboardScreens() {
        signIn();
        ShadowActivity screens = shadowOf(activity);
        assertTrue(games.s3eGooglePlayServicesShowAchievements());
        // Each screen is started for result with its Play Games view action; the
        // single-leaderboard screen also carries the leaderboard id and request code 5001.
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", screens.getNextStartedActivityForResult().intent.getAction());
        assertTrue(games.s3eGooglePlayServicesShowAllLeaderboards());
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", screens.getNextStartedActivityForResult().intent.getAction());
        assertTrue(games.s3eGooglePlayServicesShowLeaderboard("lb"));
        ShadowActivity.IntentForResult one = screens.getNextStartedActivityForResult();
        assertEquals("lb", one.intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
        assertEquals(5001, one.requestCode);
    }

    @Test
    public void submitsAndLoadsScores() {
        signIn();
        games.s3eGooglePlayServicesLoadCurrentPlayerLeaderboardScore("lb", 0, 0);
        // Loading the player's score before anything was submitted reports error 1.
        assertEquals(List.of("error 1"), heardAfterIdle());
        games.s3eGooglePlayServicesSubmitScore("lb", 120, false);
        // Only the submission with the last flag true reports back, but both scores are stored, as
        // the two-entry top list shows.
        games.s3eGooglePlayServicesSubmitScore("lb", 300, true);
        assertEquals(List.of("submitted lb"), heardAfterIdle());

        games.s3eGooglePlayServicesLoadTopScores("lb", 0, 0, 5, false);
        assertEquals(List.of("top"), heardAfterIdle());
        assertEquals(2, leaderboard.scores.length);
        // Top scores come highest first: 300 is first and the 120 score ranks 2.
        assertEquals("300", leaderboard.scores[0].displayScore);
        assertEquals("2", leaderboard.scores[1].rank);
        // Asking for one player-centred score returns exactly one.
        games.s3eGooglePlayServicesLoadPlayerCenteredScores("lb", 0, 0, 1, false);
        assertEquals(List.of("centred"), heardAfterIdle());
        assertEquals(1, leaderboard.scores.length);
        games.s3eGooglePlayServicesLoadCurrentPlayerLeaderboardScore("lb", 0, 0);
        assertEquals(List.of("player score"), heardAfterIdle());
        // The current player's score is 300, the higher of the two submissions.
        assertEquals(300, playerScore.score);
    }

    @Test
    public void writesLoadsAndDeletesSavedGames() {
        signIn();
        games.s3eGooglePlayServicesLoadSavedGames();
        // With nothing written, loading still reports back, with an empty array.
        assertEquals(List.of("loaded 0"), heardAfterIdle());
        games.s3eGooglePlayServicesWriteSavedGame("slot1", new byte[] {1, 2});
        games.s3eGooglePlayServicesWriteSavedGame("slot2", new byte[] {3});
        assertEquals(List.of("written slot1", "written slot2"), heardAfterIdle());

        games.s3eGooglePlayServicesLoadSavedGames();
        assertEquals(List.of("loaded 2"), heardAfterIdle());
        // Saved games load in write order, each with its bytes intact.
        assertEquals("slot1", savedGames[0].name);
        assertEquals(2, savedGames[0].data.length);
        assertEquals(3, savedGames[1].data[0]);

        games.s3eGooglePlayServicesDeleteSavedGamesWithName("slot1");
        games.s3eGooglePlayServicesDeleteSavedGamesWithName("nothing");
        // Deleting a name that was never written still reports it, and these two callbacks arrive
        // in the reverse of the call order.
        assertEquals(List.of("deleted nothing", "deleted slot1"), heardAfterIdle());
        // Writes one more game so that deleting all has something to remove; its callback is
        // drained without a check.
        games.s3eGooglePlayServicesWriteSavedGame("slot3", new byte[] {4});
        heardAfterIdle();
        games.s3eGooglePlayServicesDeleteAllSavedGames();
        assertEquals(List.of("all deleted"), heardAfterIdle());
        games.s3eGooglePlayServicesLoadSavedGames();
        // After deleting all, loading finds none.
        assertEquals(List.of("loaded 0"), heardAfterIdle());
    }
}
