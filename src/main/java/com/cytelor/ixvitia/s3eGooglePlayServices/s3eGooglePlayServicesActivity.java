/*
 * Bridges native game code to Google Play Games services, covering sign-in notifications,
 * achievements, leaderboards and snapshot-based saved games. Each public request method first
 * checks isSignedIn() and returns false without doing anything if that check fails. Otherwise it
 * starts an asynchronous Games API call and returns true at once. The result arrives later on a
 * ResultCallback, which wraps the data in an s3eGooglePlay* object and passes it to a static
 * native method, or calls native_ErrorCallback with one of the integer codes below. Loading saved
 * games and deleting all of them start one request per snapshot, track the outstanding requests in
 * shared collections or counters, and report to native code once after the last one finishes.
 */
package com.cytelor.ixvitia.s3eGooglePlayServices;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Extends BaseGameActivity, whose mHelper, isSignedIn(), getApiClient() and getActivity() are used
 * throughout; onSignInFailed, onSignInSucceeded and onSignOut override its sign-in hooks.
 */
public class s3eGooglePlayServicesActivity extends BaseGameActivity {
	/**
	 * Static handle to an instance of this activity. It is assigned in onCreate, so each new
	 * instance replaces the previous one.
	 */
	public static s3eGooglePlayServicesActivity singleton = null;
	private static final String TAG = "s3eGooglePlayGamesActivity";
    private final static int RC_RESOLVE=5000;
    /**
     * Request code passed with every startActivityForResult call made by the three show methods.
     */
    private final static int RC_UNUSED=5001;

    // Error codes reported to native code through native_ErrorCallback
	private static int S3EGOOGLEPLAYSERVICES_ERROR_LOAD_ACHIEVEMENTS = 0;
	private static int S3EGOOGLEPLAYSERVICES_ERROR_LOAD_CURRENT_PLAYER_LEADERBOARD_SCORE = 1;
	private static int S3EGOOGLEPLAYSERVICES_ERROR_LOAD_PLAYER_CENTERED_SCORES = 2;
	private static int S3EGOOGLEPLAYSERVICES_ERROR_LOAD_TOP_SCORES = 3;
	private static int S3EGOOGLEPLAYSERVICES_ERROR_SUBMIT_SCORE = 4;
	private static int S3EGOOGLEPLAYSERVICES_ERROR_SIGN_IN_FAILED = 5;
	private static int S3EGOOGLEPLAYSERVICES_ERROR_UNLOCK_ACHIEVEMENT = 6;
	private static int S3EGOOGLEPLAYSERVICES_ERROR_INCREMENT_ACHIEVEMENT = 7;
	private static int S3EGOOGLEPLAYSERVICES_ERROR_REVEAL_ACHIEVEMENT = 8;
	private static int S3EGOOGLEPLAYSERVICES_ERROR_WRITE_SAVED_GAME = 9;
	private static int S3EGOOGLEPLAYSERVICES_ERROR_LOAD_SAVED_GAMES = 10;
	private static int S3EGOOGLEPLAYSERVICES_ERROR_DELETE_SAVED_GAMES = 11;
	private static int S3EGOOGLEPLAYSERVICES_ERROR_SIGN_IN_CANCEL = 12;
    /**
     * Shares the value 11 with S3EGOOGLEPLAYSERVICES_ERROR_DELETE_SAVED_GAMES, so native code
     * receives the same number when either a single-name delete or a delete-all fails.
     */
    private static int S3EGOOGLEPLAYSERVICES_ERROR_DELETE_ALL_SAVED_GAMES = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Log.v(TAG, "onCreate called");
    	// The static handle is set before the base class's onCreate runs, so it is already set
    	// while that setup executes.
    	singleton = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
    	super.onStart();
    }
    
	@Override
	public void onSignInFailed() {
    	// The error check runs first, so a helper that reports both an error and a cancellation
    	// produces SIGN_IN_FAILED. If it reports neither, no native callback is made.
    	Log.v(TAG, "onSignInFailed called");

        // Sign in process has finished, errored or been cancelled
        if (mHelper.hasSignInError()) {
	        native_ErrorCallback(S3EGOOGLEPLAYSERVICES_ERROR_SIGN_IN_FAILED);
        } else if (mHelper.isCancelled()) {
    	    native_ErrorCallback(S3EGOOGLEPLAYSERVICES_ERROR_SIGN_IN_CANCEL);
        } 
	}

	@Override
	public void onSignInSucceeded() {
    	Log.v(TAG, "onSignInSucceeded called");
    	// Native code is told only that sign-in finished; no player data crosses with it.
    	native_SignInCallback();
	}
	
	@Override
	public void onSignOut() {
    	Log.v(TAG, "onSignOut called");
    	native_SignOutCallback();
	}


    // PUBLIC APIs    
    //
    public boolean loadAchievements() {

    	// False means no request was made. True means only that the load was started; the outcome
    	// arrives later through a native callback. Passing false to Games.Achievements.load does
    	// not force a reload.
    	boolean res = false;
    	if( isSignedIn() ) {
			// load achievements
	        PendingResult<Achievements.LoadAchievementsResult> res_achievements = 
	        		Games.Achievements.load(getApiClient(), false);
	        res_achievements.setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
				@Override
				public void onResult(Achievements.LoadAchievementsResult result) {
					if( result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK ) {
						AchievementBuffer ab = result.getAchievements();
						int cnt = ab.getCount();
						// When the status is OK but the buffer holds zero achievements, neither
						// the loaded callback nor the error callback fires, so native code gets no
						// reply to this request.
						if( cnt > 0 ) {
							// The array keeps buffer order: with three entries, st[0], st[1] and
							// st[2] wrap ab.get(0), ab.get(1) and ab.get(2). The whole array
							// crosses to native code in a single call.
							s3eGooglePlayAchievement[] st = new s3eGooglePlayAchievement[cnt];
							for( int i=0; i<cnt; ++i ) {
								Achievement ach = ab.get(i);   // copy anything we need now
								s3eGooglePlayAchievement a = new s3eGooglePlayAchievement(ach);
								st[i] = a;
		    	            	Log.v(TAG, a.name + " status is " + a.status);
							}
        	            	native_AchievementsLoadedCallback(st);
						}
					} else {
		    	        native_ErrorCallback(S3EGOOGLEPLAYSERVICES_ERROR_LOAD_ACHIEVEMENTS);
					}
				}
	        });
			res = true;
        }
    	
    	return res;
    }
	
    public boolean unlockAchievement(String achId,boolean immediateFeedback) {
    	boolean res = false;
    	if( isSignedIn() ) {
        	// Without immediateFeedback the unlock is sent and no callback is attached, so native
        	// code hears nothing back. With it, unlockImmediate's result is checked below.
        	if( !immediateFeedback ) {
        		Games.Achievements.unlock(getApiClient(), achId);
        	} else {
    	        PendingResult<Achievements.UpdateAchievementResult> res_unlock = Games.Achievements.unlockImmediate(getApiClient(), achId);
    	        res_unlock.setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {
    				@Override
    				public void onResult(Achievements.UpdateAchievementResult result) {
    					// Either status counts as success. The id reported comes from the result,
    					// not from the achId argument.
    					if( result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK
    							|| result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_ACHIEVEMENT_UNLOCKED) {
    		            	native_AchievementUnlockedCallback(result.getAchievementId());
    					} else {
    		    	        native_ErrorCallback(S3EGOOGLEPLAYSERVICES_ERROR_UNLOCK_ACHIEVEMENT);
    					}
        	        }
            	});	    				        	
        	}
	        res = true;
        }
    	return res;
    }
    
    public boolean incrementAchievement( final String achId, int steps,boolean immediateFeedback) {
    	boolean res = false;
    	if( isSignedIn() ) {
        	// The steps count is passed straight through to the Games API; it is not validated
        	// here.
        	if( !immediateFeedback ) {
        		Games.Achievements.increment(getApiClient(), achId, steps);
        	} else {
    	        PendingResult<Achievements.UpdateAchievementResult> res_increment = Games.Achievements.incrementImmediate(getApiClient(), achId, steps);
    	        res_increment.setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {
    				@Override
    				public void onResult(Achievements.UpdateAchievementResult result) {
    		            // An OK result reports through native_AchievementUnlockedCallback even
    		            // when the increment does not unlock the achievement. Any other status
    		            // makes no native call, unlike unlockAchievement, which reports an error.
    		            if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK
    		            		|| result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_ACHIEVEMENT_UNLOCKED) {
    		            	native_AchievementUnlockedCallback(result.getAchievementId());
    		            } 
    				}
            	});	    				        	
            }
	        res = true;
    	}
    	return res;
    }
    
    public boolean revealAchievement( final String achId, boolean immediateFeedback ) {
    	boolean res = false;
    	if( isSignedIn() ) {
        	if( !immediateFeedback ) {
        		Games.Achievements.reveal(getApiClient(), achId);
        	} else {
    	        PendingResult<Achievements.UpdateAchievementResult> res_reveal = Games.Achievements.revealImmediate(getApiClient(), achId);
    	        res_reveal.setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {
    				@Override
    				public void onResult(Achievements.UpdateAchievementResult result) {
    		            // Only STATUS_OK reaches native code; every other status produces no
    		            // callback.
    		            if ( result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
    		            	native_AchievementRevealedCallback(result.getAchievementId());
    		            }
    				}
            	});	    				        	
            }
    		res = true;
        }
    	return res;
    }
	
    public boolean showAchievements() {
    	Log.v(TAG, "showAchievements");
    	boolean res = false;
    	if( isSignedIn() ) {
    		// Launches the Play Games achievements screen from the activity returned by
    		// getActivity(). The method returns as soon as the intent is started, not when the
    		// screen closes.
    		getActivity().startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), RC_UNUSED);
    		res = true;
    	} else {
        	Log.v(TAG, "Achivements not available");
    	}
    	return res;
    }

    /**
     * timeSpan and collection are forwarded unchanged as the Games API's integer constants; this
     * method does no range checking.
     */
    public boolean loadCurrentPlayerLeaderboardScore(String leaderboardId,int timeSpan,int collection) {
    	boolean res = false;
    	if( isSignedIn() ) {
    		PendingResult<Leaderboards.LoadPlayerScoreResult> res_sco = Games.Leaderboards.loadCurrentPlayerLeaderboardScore(getApiClient(), leaderboardId, timeSpan, collection);
    		res_sco.setResultCallback( new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
				@Override
				public void onResult(Leaderboards.LoadPlayerScoreResult result) {
					if( result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK ) {
						LeaderboardScore lbs = result.getScore();
						// An OK status can still carry no score object. That case reaches native
						// code with the same error code as a failed load, so native code cannot
						// tell the two apart.
						if( lbs == null ) {
		    				native_ErrorCallback(S3EGOOGLEPLAYSERVICES_ERROR_LOAD_CURRENT_PLAYER_LEADERBOARD_SCORE);    						
						} else {
							native_CurrentPlayerLeaderboardScoreLoadedCallback(new s3eGooglePlayLeaderboardScore(lbs));
						}
					} else {
	    				native_ErrorCallback(S3EGOOGLEPLAYSERVICES_ERROR_LOAD_CURRENT_PLAYER_LEADERBOARD_SCORE);    						
					}
				}
    		});
    		res = true;
    	}
    	return res;
    }
    
    public boolean loadPlayerCenteredScores(String leaderboardId,int timeSpan,int collection,int maxResults,boolean forceReload) {
    	boolean res = false;
    	if( isSignedIn() ) {

    		// maxResults and forceReload are forwarded unchanged. The wrapper is built from the
    		// whole result, which carries both the leaderboard and its score buffer.
    		PendingResult<Leaderboards.LoadScoresResult> res_scores = Games.Leaderboards.loadPlayerCenteredScores(getApiClient(), leaderboardId, timeSpan, collection, maxResults, forceReload);
    		res_scores.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
				@Override
				public void onResult(Leaderboards.LoadScoresResult result) {
					if( result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK ) {
						s3eGooglePlayLeaderboard lb = new s3eGooglePlayLeaderboard(result);   // note 'result' also contains the leaderboard
 		            	native_PlayerCenteredScoresLoadedCallback(lb);
					} else {
	    	            native_ErrorCallback(S3EGOOGLEPLAYSERVICES_ERROR_LOAD_PLAYER_CENTERED_SCORES);
					}
				}
    		});
    		res = true;
        }
    	return res;
    }

    /**
     * Same flow as loadPlayerCenteredScores; only the Games API call, the success callback and the
     * error code differ.
     */
    public boolean loadTopScores(String leaderboardId,int timeSpan,int collection,int maxResults,boolean forceReload) {
    	boolean res = false;
    	if( isSignedIn() ) {
    		PendingResult<Leaderboards.LoadScoresResult> res_scores = Games.Leaderboards.loadTopScores(getApiClient(), leaderboardId, timeSpan, collection, maxResults, forceReload);
    		res_scores.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
				@Override
				public void onResult(Leaderboards.LoadScoresResult result) {
					if( result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK ) {
						s3eGooglePlayLeaderboard lb = new s3eGooglePlayLeaderboard(result);   // note 'result' also contains the leaderboard
 		            	native_TopScoresLoadedCallback(lb);
					} else {
	    	            native_ErrorCallback(S3EGOOGLEPLAYSERVICES_ERROR_LOAD_TOP_SCORES);
					}
				}
    		});
    		res = true;
        }
    	return res;
    }

    public boolean submitScore( String leaderboardId, int score, boolean immediateFeedback ) {
    	boolean res = false;
    	if( isSignedIn() ) {
        	// The int score is widened to the API's long parameter. Without immediateFeedback the
        	// score is sent and no result reaches native code.
        	if( !immediateFeedback ) {
        		Games.Leaderboards.submitScore(getApiClient(), leaderboardId, score);
        	} else {
        		PendingResult<Leaderboards.SubmitScoreResult> res_submit = Games.Leaderboards.submitScoreImmediate(getApiClient(), leaderboardId, score);
        		res_submit.setResultCallback(new ResultCallback<Leaderboards.SubmitScoreResult>() {
					@Override
					public void onResult(Leaderboards.SubmitScoreResult result) {
                    	if( result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK ) {
                    		// Reports the leaderboard id taken from the server's score data rather
                    		// than the leaderboardId argument.
                    		native_ScoreSubmittedCallback(result.getScoreData().getLeaderboardId());
                    	} else {
            	            native_ErrorCallback(S3EGOOGLEPLAYSERVICES_ERROR_SUBMIT_SCORE);
                    	}
					}
        		});
        	}
        	res = true;
        }
    	return res;
    }

    public boolean showAllLeaderboards() {
    	Log.v(TAG, "showLeaderboards");
    	boolean res = false;
    	if( isSignedIn() ) {
    		
        	// Opens the screen listing every leaderboard, using the same RC_UNUSED request code as
        	// showAchievements.
        	getActivity().startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), RC_UNUSED);
    		res = true;
    	} else {
        	Log.v(TAG, "Leaderboards not available");
    	}
    	return res;
    }
    
    public boolean showLeaderboard(String leaderboardId) {
    	Log.v(TAG, "showLeaderboards");
    	boolean res = false;
    	if( isSignedIn() ) {
        	// Opens a single leaderboard's screen. The id is passed through without checking that
        	// it exists.
        	getActivity().startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), leaderboardId), RC_UNUSED);
    		res = true;
    	} else {
        	Log.v(TAG, "Leaderboards not available");
    	}
    	return res;
	}

    public boolean writeSavedGame(final String name,final byte[] data) {
    	Log.v(TAG, "writeSavedGame - name " + name);
    	
    	// Unlike the methods above, this one starts at true and clears it only when the caller is
    	// not signed in; the resulting return values are the same.
    	boolean res = true;
    	if( !isSignedIn() ) {
    		Log.v(TAG, "Writing saved games not available");
    		res = false;
    	} else {
    		
        	// The true argument creates the snapshot when none has this name. A conflict is
        	// resolved by keeping the most recently modified version.
        	PendingResult<Snapshots.OpenSnapshotResult> openRes = Games.Snapshots.open(getApiClient(), name, true, Snapshots.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED);
        	openRes.setResultCallback(new ResultCallback<Snapshots.OpenSnapshotResult>() {
    			@Override
    			public void onResult(Snapshots.OpenSnapshotResult openResult) {
    				// Runs three steps in order: open, write, then commit and close. A failure at
    				// open or at commit reports WRITE_SAVED_GAME, and native_SavedGameWritten
    				// fires only after the commit succeeds.
    				if( openResult.getStatus().getStatusCode() != GamesStatusCodes.STATUS_OK ) {
    					native_ErrorCallback(S3EGOOGLEPLAYSERVICES_ERROR_WRITE_SAVED_GAME);
    				} else {
        	            Snapshot snapshot = openResult.getSnapshot();
        	            // The bytes go into the open snapshot's contents; the change is saved only
        	            // by the commitAndClose call below.
        	            snapshot.getSnapshotContents().writeBytes(data);
        	            // The snapshot's description is set to the same name string that was used
        	            // to open it.
        	            SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder().setDescription(name).build();
        	            PendingResult<Snapshots.CommitSnapshotResult> commitRes = Games.Snapshots.commitAndClose(s3eGooglePlayServicesActivity.this.getApiClient(), snapshot, metadataChange);
                        commitRes.setResultCallback(new ResultCallback<Snapshots.CommitSnapshotResult>() {
                        	@Override
                        	public void onResult(Snapshots.CommitSnapshotResult commitResult) {
                                if( commitResult.getStatus().getStatusCode() != GamesStatusCodes.STATUS_OK ) {
                                	native_ErrorCallback(S3EGOOGLEPLAYSERVICES_ERROR_WRITE_SAVED_GAME);
                                } else {
                                	native_SavedGameWritten(name);
                        		}
                        	}
                        });
    				}
    			}
        	});
    	}
    	
    	return res;
	}
    
    public boolean loadSavedGames() {
    	Log.v(TAG, "loadSavedGames");
    	boolean res = true;
    	if( !isSignedIn() ) {
    		Log.v(TAG, "Loading saved games not available");
    		res = false;
    	} else {
        	// The true argument forces a fresh load instead of cached metadata.
        	PendingResult<Snapshots.LoadSnapshotsResult> loadRes = Games.Snapshots.load(getApiClient(), true);
        	loadRes.setResultCallback(new ResultCallback<Snapshots.LoadSnapshotsResult>() { 
    			@Override
    			public void onResult(Snapshots.LoadSnapshotsResult loadResult) {
                    if( loadResult.getStatus().getStatusCode() != GamesStatusCodes.STATUS_OK ) {
                    	native_ErrorCallback(S3EGOOGLEPLAYSERVICES_ERROR_LOAD_SAVED_GAMES);
                    } else {
                        final ArrayList<s3eGooglePlaySavedGame> savedGamesList = new ArrayList<s3eGooglePlaySavedGame>();
                        final HashSet<PendingResult<Snapshots.OpenSnapshotResult>> pendingOpenOperations = new HashSet<PendingResult<Snapshots.OpenSnapshotResult>>();
                        final SnapshotMetadataBuffer snapshotBuffer = loadResult.getSnapshots();
                        // With no snapshots the buffer is released at once and an empty array is
                        // reported, so native code still gets a reply.
                        if (snapshotBuffer.getCount() == 0) {
                        	snapshotBuffer.release();
                            s3eGooglePlaySavedGame[] savedGamesArray = savedGamesList.toArray(new s3eGooglePlaySavedGame[savedGamesList.size()]);
                            native_SavedGamesLoaded(savedGamesArray);
                        } else {
                            // Starts one open per metadata entry without waiting for the previous
                            // one. With three snapshots, three opens run at once and are collected
                            // in savedGamesList as each finishes.
                            for( int i=0; i<snapshotBuffer.getCount(); i++ ) {
                                final SnapshotMetadata snapshotMetadata = snapshotBuffer.get(i);
                                final PendingResult<Snapshots.OpenSnapshotResult> openRes = Games.Snapshots.open(s3eGooglePlayServicesActivity.this.getApiClient(), snapshotMetadata, Snapshots.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED);
                        		// Each request is added to the set before its callback is
                        		// attached, and its callback removes that same entry. The set's
                        		// size is therefore the number of opens still outstanding.
                        		pendingOpenOperations.add(openRes);
                                openRes.setResultCallback(new ResultCallback<Snapshots.OpenSnapshotResult>() {
                                	@Override
                                	public void onResult(Snapshots.OpenSnapshotResult openResult) {
                            			pendingOpenOperations.remove(openRes);
                                    	if( openResult.getStatus().getStatusCode() != GamesStatusCodes.STATUS_OK ) {  // failed
                                    		// The first failed open cancels every request still
                                    		// outstanding, releases the buffer and clears the set,
                                    		// then reports a single LOAD_SAVED_GAMES error.
                                    		for( PendingResult<Snapshots.OpenSnapshotResult> op : pendingOpenOperations ) {  		   // cancel all pending loads 
                                    			op.cancel();
                                    		}
                                    		snapshotBuffer.release();
                                    		pendingOpenOperations.clear();
                                    		native_ErrorCallback(S3EGOOGLEPLAYSERVICES_ERROR_LOAD_SAVED_GAMES);
                                    	} else {
                                    		Snapshot snapshot = openResult.getSnapshot();
                                    		try {
    	                                		// Building the wrapper reads the snapshot and may
    	                                		// throw IOException. That case is handled the same
    	                                		// way as a failed open.
    	                                		savedGamesList.add(new s3eGooglePlaySavedGame(snapshot));
                                    		} catch (IOException ex) {
                                    			Log.e(TAG, "loadSavedGames error", ex);
                                				for( PendingResult<Snapshots.OpenSnapshotResult> op : pendingOpenOperations ) {  // cancel all pending loads 
                                					op.cancel();
                                				}
                                        		snapshotBuffer.release();
                                				pendingOpenOperations.clear();
        	                                	native_ErrorCallback(S3EGOOGLEPLAYSERVICES_ERROR_LOAD_SAVED_GAMES);
        	                                    // Returning here skips the completion check below,
        	                                    // so a failure never also delivers a partial list.
        	                                    return;
                                			}        
                                    		// Reached only after a successful add. With three
                                    		// snapshots, the callback that empties the set
                                    		// delivers all three wrappers. The list is ordered by
                                    		// completion, not by buffer position.
                                    		if (pendingOpenOperations.size() == 0) {  // Notify the caller
                                    			snapshotBuffer.release();
	                                            s3eGooglePlaySavedGame[] savedGamesArray = savedGamesList.toArray(new s3eGooglePlaySavedGame[savedGamesList.size()]);
	                                        	native_SavedGamesLoaded(savedGamesArray);
	                                        }
                                    	}
                                	}
                                });
                            }
                        }
                    }
    			}
        	});
    	}
    	
    	return res;
	}
    
    public boolean deleteSavedGamesWithName(final String name) {
    	Log.v(TAG, "deleteSavedGamesWithName - name " + name);
    	// Returns true once the open request is issued; the deletion itself is confirmed later
    	// through native callbacks.
    	boolean res = false;
    	if( !isSignedIn() ){
    		Log.v(TAG, "Deleting saved game not available");
    	} else {
    		
        	// The false argument means no snapshot is created when the name is missing, which lets
        	// the not-found status come back below.
        	PendingResult<Snapshots.OpenSnapshotResult> openRes = Games.Snapshots.open(getApiClient(), name, false, Snapshots.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED);
        	openRes.setResultCallback(new ResultCallback<Snapshots.OpenSnapshotResult>() {
    			@Override
    			public void onResult(Snapshots.OpenSnapshotResult openResult) {
    				if( openResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND ) {
    					native_SavedGamesDeleted(name);  // we treat STATUS_SNAPSHOT_NOT_FOUND as a successful delete
    				} else if( openResult.getStatus().getStatusCode() != GamesStatusCodes.STATUS_OK ) {    // other error
    					native_ErrorCallback(S3EGOOGLEPLAYSERVICES_ERROR_DELETE_SAVED_GAMES);
    				} else {
	    	        	// Deleting needs the snapshot's metadata, so it is taken from the snapshot
	    	        	// just opened. The delete's own status then decides between success and
	    	        	// error.
	    	        	PendingResult<Snapshots.DeleteSnapshotResult> deleteRes = Games.Snapshots.delete(s3eGooglePlayServicesActivity.this.getApiClient(), openResult.getSnapshot().getMetadata());
	    	        	deleteRes.setResultCallback(new ResultCallback<Snapshots.DeleteSnapshotResult>() {
	    					@Override
	    					public void onResult(Snapshots.DeleteSnapshotResult deleteResult) {
	    						if( deleteResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK ) {
	    							native_SavedGamesDeleted(name);
	    						} else {
	    							native_ErrorCallback(S3EGOOGLEPLAYSERVICES_ERROR_DELETE_SAVED_GAMES);
	    						}
	    					}
	    	        	});
    	        	}
    			}
        	});
        	res = true;
    	}
    	return res;
	}

    public boolean deleteAllSavedGames() {
    	Log.v(TAG, "deleteAllSavedGames");
    	
    	boolean res = true;
    	if( !isSignedIn() ) {
    		Log.v(TAG, "Deleting all saved games not available");
    		res = false;
    	} else {

        	// Declared final because the delete callbacks below use this object as their shared
        	// lock.
        	final PendingResult<Snapshots.LoadSnapshotsResult> loadRes = Games.Snapshots.load(getApiClient(), true);
        	loadRes.setResultCallback(new ResultCallback<Snapshots.LoadSnapshotsResult>() {
    			@Override
    			public void onResult(Snapshots.LoadSnapshotsResult loadResult) {
	            	if( loadResult.getStatus().getStatusCode() != GamesStatusCodes.STATUS_OK ) {
	            		native_ErrorCallback(S3EGOOGLEPLAYSERVICES_ERROR_DELETE_ALL_SAVED_GAMES);
	            	} else {
	                	final SnapshotMetadataBuffer snapshotBuffer = loadResult.getSnapshots();
	                	// With nothing to delete, the buffer is released and success is reported
	                	// straight away.
	                	if( snapshotBuffer.getCount() == 0 ) {
	                    	snapshotBuffer.release();
	                		Log.v(TAG, "All saved games deleted (no saved games)");
	                		native_SavedGamesAllDeleted();
	                	} else {
				            
	                		// The countdown starts at the snapshot count. For three snapshots it
	                		// goes 3, 2, 1, 0 as each delete reports back.
	                		final AtomicInteger snaphotsRemainingToDelete = new AtomicInteger(snapshotBuffer.getCount());
	                		final AtomicBoolean errorOccurred = new AtomicBoolean(false);

                			for( int i=0; i<snapshotBuffer.getCount(); i++) {
    	            			// All deletes are started in a loop without waiting, and each is
    	            			// passed its metadata straight from the buffer.
    	            			PendingResult<Snapshots.DeleteSnapshotResult> deleteRes = Games.Snapshots.delete(s3eGooglePlayServicesActivity.this.getApiClient(), snapshotBuffer.get(i));
    	            			deleteRes.setResultCallback(new ResultCallback<Snapshots.DeleteSnapshotResult>() {
    	        					@Override
	        					public void onResult(Snapshots.DeleteSnapshotResult deleteResult) {
	        						// Every delete callback locks on the same loadRes object, so
	        						// updating errorOccurred and decrementing the counter happen
	        						// one callback at a time.
	        						synchronized(loadRes) {
	        							// Once set, the flag stays set. For the statuses OK,
	        							// failure, OK in that order, it reads false, true, true,
	        							// so the final report is an error.
	        							errorOccurred.set( errorOccurred.get() | (deleteResult.getStatus().getStatusCode() != GamesStatusCodes.STATUS_OK) );
	        							int cnt = snaphotsRemainingToDelete.decrementAndGet();
	        							// Only the callback that brings the count to zero releases
	        							// the buffer and sends a report, so native code receives
	        							// exactly one outcome.
	        							if( cnt == 0 ) {
	        								// All deleted, return status
		        	                    	snapshotBuffer.release();
	        								if( errorOccurred.get() ) {
	        				            		native_ErrorCallback(S3EGOOGLEPLAYSERVICES_ERROR_DELETE_ALL_SAVED_GAMES);
	        								} else {
	        			                		Log.v(TAG, "All saved games deleted");
	        			                		native_SavedGamesAllDeleted();
	        								}
	        							}
	        						}
	        					}
                    		});	    				        	
		                	}
	            		}
	            	}
    			}
        	});
        }
    	return res;
	}
    
    // C EXTERNS
    
    private static native void native_ErrorCallback(int errorCode);
    /**
     * The request methods above report their outcomes only through these static native methods,
     * passing either wrapper objects and ids on success or an error code to native_ErrorCallback.
     */
    private static native void native_SignInCallback();
    private static native void native_SignOutCallback();
    private static native void native_AchievementsLoadedCallback(s3eGooglePlayAchievement[] achievements);
    private static native void native_AchievementUnlockedCallback(String achievementId);
    private static native void native_AchievementRevealedCallback(String achievementId);
    private static native void native_CurrentPlayerLeaderboardScoreLoadedCallback(s3eGooglePlayLeaderboardScore leaderboardScore);
    private static native void native_PlayerCenteredScoresLoadedCallback(s3eGooglePlayLeaderboard leaderboard);
    private static native void native_TopScoresLoadedCallback(s3eGooglePlayLeaderboard leaderboard);
    private static native void native_ScoreSubmittedCallback(String leaderboardId);
    private static native void native_SavedGameWritten(String savedGameName);
    private static native void native_SavedGamesLoaded(s3eGooglePlaySavedGame[] savedGames);
	private static native void native_SavedGamesDeleted(String savedGameName);
	private static native void native_SavedGamesAllDeleted();

}
