/*
 * Engine activity that passes its lifecycle callbacks and activity results to registered
 * listeners, in the order they were added. It also checks and opens URLs through the LLUrlHelper
 * singleton. Listeners join through AddHandler and stay for the activity's life. onCreate
 * publishes the instance in a static field, so code without a reference can reach it.
 */
package com.alrero.s3eactivity_extention;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alrero.s3eactivity_extention.util.LLInterfaces;
import com.cytelor.ixvitia.LoaderActivity;

import java.util.ArrayList;

/**
 * The engine's activity, extended so that the extensions hear its lifecycle events and results.
 */
public class LLActivity extends LoaderActivity {

    /**
     * Static: holds the last LLActivity whose onCreate ran.
     */
    public static LLActivity selfInstance;

    private final ArrayList<LLInterfaces.ILLActivityListener> handlers = new ArrayList<LLInterfaces.ILLActivityListener>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the field is already set while the base class's
        // onCreate runs.
        selfInstance = this;
        super.onCreate(savedInstanceState);
    }

    /** A listener already held is not added twice. */
    public void AddHandler(LLInterfaces.ILLActivityListener handler) {
        // contains compares with equals, so two distinct listeners that compare equal also count
        // as one.
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (LLInterfaces.ILLActivityListener handler : handlers) {
            handler.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (LLInterfaces.ILLActivityListener handler : handlers) {
            handler.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LLInterfaces.ILLActivityListener handler : handlers) {
            handler.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners are told before super.onDestroy, unlike pause, resume and stop, where the base
        // class runs first.
        for (LLInterfaces.ILLActivityListener handler : handlers) {
            handler.onDestroy();
        }
        super.onDestroy();
    }

    /** Stops at the first listener that handles the result. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that no listener claims is dropped. Listeners after the first one that returns
        // true never see it.
        super.onActivityResult(requestCode, resultCode, data);
        for (LLInterfaces.ILLActivityListener handler : handlers) {
            if (handler.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
    }

    public boolean ll_canOpenURL(String url) {
        // Uri.parse does not reject malformed input, so a bare relative path reaches the helper as
        // a relative URI.
        return LLUrlHelper.getInstance().canOpenURI(Uri.parse(url), this);
    }

    public void ll_openURL(String url) {
        LLUrlHelper.getInstance().openURI(Uri.parse(url), this);
    }
}
