package com.cytelor.ixvitia.s3eGooglePlayServices;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Sign-in helper of BaseGameActivity: holds the games API client, connects it on sign-in and tells
 * the activity how sign-in and sign-out went.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private final BaseGameActivity mActivity;
    private final GoogleApiClient mGoogleApiClient;
    private boolean mSignInError;
    private boolean mCancelled;

    public GameHelper(BaseGameActivity activity) {
        mActivity = activity;
        mGoogleApiClient = new GoogleApiClient.Builder(activity.getActivity(), this, this).addApi(Games.API).build();
    }

    public GoogleApiClient getApiClient() {
        return mGoogleApiClient;
    }

    public boolean isSignedIn() {
        return mGoogleApiClient.isConnected();
    }

    public boolean hasSignInError() {
        return mSignInError;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    public void beginUserInitiatedSignIn() {
        mSignInError = false;
        mCancelled = false;
        mGoogleApiClient.connect();
    }

    public void signOut() {
        mGoogleApiClient.disconnect();
        mActivity.onSignOut();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        mActivity.onSignInSucceeded();
    }

    /** A cancelled connection is recorded as cancelled, any other failure as a sign-in error. */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        mCancelled = result.getErrorCode() == ConnectionResult.CANCELED;
        mSignInError = !mCancelled;
        mActivity.onSignInFailed();
    }
}
