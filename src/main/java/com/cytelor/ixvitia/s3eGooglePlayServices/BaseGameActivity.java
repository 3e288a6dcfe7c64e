package com.cytelor.ixvitia.s3eGooglePlayServices;

import android.app.Activity;
import android.os.Bundle;

import com.cytelor.ixvitia.LoaderAPI;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Base of the games activity. It is not an Android activity: its owner drives onCreate and
 * onStart by hand, and screens open on the engine's activity. Sign-in is user initiated.
 */
public abstract class BaseGameActivity {
    protected GameHelper mHelper;

    protected void onCreate(Bundle savedInstanceState) {
        mHelper = new GameHelper(this);
    }

    protected void onStart() {
    }

    public Activity getActivity() {
        return LoaderAPI.getActivity();
    }

    public GoogleApiClient getApiClient() {
        return mHelper.getApiClient();
    }

    public boolean isSignedIn() {
        return mHelper.isSignedIn();
    }

    public void beginUserInitiatedSignIn() {
        mHelper.beginUserInitiatedSignIn();
    }

    public void signOut() {
        mHelper.signOut();
    }

    public abstract void onSignInSucceeded();

    public abstract void onSignInFailed();

    public abstract void onSignOut();
}
