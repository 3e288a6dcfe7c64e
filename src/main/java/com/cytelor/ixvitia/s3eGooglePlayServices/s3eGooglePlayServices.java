/*
 * Exposes Google Play Games sign-in, leaderboards, achievements and saved games as flat methods
 * that forward to one s3eGooglePlayServicesActivity. The activity is built lazily on first use and
 * kept in m_PretendActivity, so every later call talks to the same instance and its sign-in state.
 * Apart from sign-in, sign-out and the signed-in query, each method first asks the activity
 * whether it is signed in. If it is not, the method logs a warning and returns false. Otherwise it
 * returns whatever the activity's matching method returns.
 */
package com.cytelor.ixvitia.s3eGooglePlayServices;

import android.util.Log;

class s3eGooglePlayServices
{
    private static final String TAG = "s3eGooglePlayServices";
    /**
     * Null until getActivity first runs. It is package-private, so other classes in this package
     * can reach it directly.
     */
    s3eGooglePlayServicesActivity m_PretendActivity;
	
	/**
	 * On first use, creates the activity with new and calls onCreate with a null saved state and
	 * then onStart directly, before handing it out. Later calls return the cached instance.
	 */
	private s3eGooglePlayServicesActivity getActivity()
	{
		if (m_PretendActivity == null)
		{
			m_PretendActivity = new s3eGooglePlayServicesActivity();
	        m_PretendActivity.onCreate(null);
	        m_PretendActivity.onStart();
		}

        return m_PretendActivity;
    }
	
	public void s3eGooglePlayServicesSignIn()
    {
		Log.v(TAG, "signIn");

		// There is no signed-in check here, because this is the path that leads to the signed-in
		// state.
		getActivity().beginUserInitiatedSignIn();
	}
	
	public void s3eGooglePlayServicesSignOut()
    {
		Log.v(TAG, "signOut");

		// Sign-out also skips the signed-in check.
		getActivity().signOut();
	}
	
	/**
	 * lb, span and coll pass through unchanged. A false result can mean either not signed in or a
	 * false from the activity, and the return value cannot tell the two apart.
	 */
	public boolean s3eGooglePlayServicesLoadCurrentPlayerLeaderboardScore(String lb, int span, int coll)
    {
		boolean result = false;
		
		if (getActivity().isSignedIn() == true)
			result = getActivity().loadCurrentPlayerLeaderboardScore(lb, span, coll);
		else
			Log.w(TAG, "s3eGooglePlayServicesLoadCurrentPlayerLeaderboardScore called when not signed in");
		
		return result;
	}
	
	/**
	 * max_results and force_reload go to the activity without any range check here.
	 */
	public boolean s3eGooglePlayServicesLoadPlayerCenteredScores(String lb, int span, int coll, int max_results, boolean force_reload)
    {
		boolean result = false;
		
		if (getActivity().isSignedIn() == true)
			result = getActivity().loadPlayerCenteredScores(lb, span, coll, max_results, force_reload);
		else
			Log.w(TAG, "s3eGooglePlayServicesLoadPlayerCenteredScores called when not signed in");

        return result;
    }

	public boolean s3eGooglePlayServicesLoadTopScores(String lb, int span, int coll, int max_results, boolean force_reload)
    {
		boolean result = false;
		
		if (getActivity().isSignedIn() == true)
			result = getActivity().loadTopScores(lb, span, coll, max_results, force_reload);
		else
			Log.w(TAG, "s3eGooglePlayServicesLoadTopScores called when not signed in");

        return result;
    }
	
	/**
	 * The int score is handed on as it is.
	 */
	public boolean s3eGooglePlayServicesSubmitScore(String lb, int score, boolean immediate)
    {
		boolean result = false;
		
		if (getActivity().isSignedIn() == true)
			result = getActivity().submitScore(lb, score, immediate);
		else
			Log.w(TAG, "s3eGooglePlayServicesSubmitScore called when not signed in");

		return result;
	}
	
	public boolean s3eGooglePlayServicesShowAllLeaderboards()
    {
		boolean result = false;
		
		if (getActivity().isSignedIn() == true)
			result = getActivity().showAllLeaderboards();
		else
			Log.w(TAG, "s3eGooglePlayServicesShowAllLeaderboards called when not signed in");

        return result;
    }

	public boolean s3eGooglePlayServicesShowLeaderboard(String lb)
    {
		boolean result = false;
		
		if (getActivity().isSignedIn() == true)
			result = getActivity().showLeaderboard(lb);
		else
			Log.w(TAG, "s3eGooglePlayServicesShowLeaderboard called when not signed in");

        return result;
    }

	/**
	 * Unlike the guarded methods, this calls isSignedIn once and returns its value directly. It
	 * still creates the activity on first use.
	 */
	public boolean s3eGooglePlayServicesIsSignedIn()
    {
		return getActivity().isSignedIn();
	}
	
	public boolean s3eGooglePlayServicesLoadAchievements()
    {
		boolean result = false;
		
		if (getActivity().isSignedIn() == true)
			result = getActivity().loadAchievements();
		else
			Log.w(TAG, "s3eGooglePlayServicesLoadAchievements called when not signed in");
		
		return result;
	}
	
	public boolean s3eGooglePlayServicesUnlockAchievement(String ach, boolean immediate)
    {
		boolean result = false;
		
		if (getActivity().isSignedIn() == true)
			result = getActivity().unlockAchievement(ach, immediate);
		else
			Log.w(TAG, "s3eGooglePlayServicesUnlockAchievement called when not signed in");

        return result;
	}
	
	/**
	 * numsteps is not checked here, so zero or negative counts reach the activity unchanged.
	 */
	public boolean s3eGooglePlayServicesIncrementAchievement(String ach, int numsteps, boolean immediate)
    {
		boolean result = false;
		
		if (getActivity().isSignedIn() == true)
			result = getActivity().incrementAchievement(ach, numsteps, immediate);
		else
			Log.w(TAG, "s3eGooglePlayServicesIncrementAchievement called when not signed in");

        return result;
	}
	
	public boolean s3eGooglePlayServicesRevealAchievement(String ach, boolean immediate)
    {
		boolean result = false;
		
		if (getActivity().isSignedIn() == true)
			result = getActivity().revealAchievement(ach, immediate);
		else
			Log.w(TAG, "s3eGooglePlayServicesRevealAchievement called when not signed in");

        return result;
	}
	
	public boolean s3eGooglePlayServicesShowAchievements()
    {
		boolean result = false;
		
		if (getActivity().isSignedIn() == true)
			result = getActivity().showAchievements();
		else
			Log.w(TAG, "s3eGooglePlayServicesShowAchievements called when not signed in");

		return result;
	}

	/**
	 * savedGameName and data go to the activity unchanged.
	 */
	public boolean s3eGooglePlayServicesWriteSavedGame(String savedGameName, byte[] data)
	{
        boolean result = false;

        if (getActivity().isSignedIn() == true)
            result = getActivity().writeSavedGame(savedGameName, data);
        else
            Log.w(TAG, "s3eGooglePlayServicesWriteSavedGame called when not signed in");

        return result;
	}

	public boolean s3eGooglePlayServicesLoadSavedGames()
	{
        boolean result = false;

        if (getActivity().isSignedIn() == true)
            result = getActivity().loadSavedGames();
        else
            Log.w(TAG, "s3eGooglePlayServicesLoadSavedGames called when not signed in");

        return result;
	}

	public boolean s3eGooglePlayServicesDeleteSavedGamesWithName(String savedGameName)
	{
        boolean result = false;

        if (getActivity().isSignedIn() == true)
            result = getActivity().deleteSavedGamesWithName(savedGameName);
        else
            Log.w(TAG, "s3eGooglePlayServicesDeleteSavedGamesWithName called when not signed in");

        return result;
	}

	/**
	 * Guarded like the rest, so nothing is deleted while signed out.
	 */
	public boolean s3eGooglePlayServicesDeleteAllSavedGames()
	{
        boolean result = false;

        if (getActivity().isSignedIn() == true)
            result = getActivity().deleteAllSavedGames();
        else
            Log.w(TAG, "s3eGooglePlayServicesDeleteAllSavedGames called when not signed in");

        return result;
	}
}
