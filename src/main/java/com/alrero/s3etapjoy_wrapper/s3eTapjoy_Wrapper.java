/*
 * Forwards calls from native code to the Tapjoy SDK: it connects with a key and a logging flag,
 * tracks events with or without a value, and passes user consent. Building a wrapper registers an
 * activity listener so the host activity's stop reaches Tapjoy, and initialization connects, then
 * reports activity start on the UI thread. Every call uses LLActivity.selfInstance as the current
 * activity, so it must be set before a wrapper is constructed.
 */
package com.alrero.s3etapjoy_wrapper;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alrero.s3eactivity_extention.LLActivity;
import com.alrero.s3eactivity_extention.util.LLInterfaces;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

public class s3eTapjoy_Wrapper {

    private static final String TAG = "s3eTapjoyAnalytics";
    private static final boolean TEST = false;
    private static Object _activity = null;
    private static s3eTapjoy_Wrapper instanceTest;

	/**
	 * Only onStop does any work, forwarding the stop to Tapjoy; onActivityResult returns false for
	 * every request.
	 */
	private LLInterfaces.ILLActivityListener _activityListener = new LLInterfaces.ILLActivityListener() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onStop() {
            Tapjoy.onActivityStop(getCurrentActivity());
        }

        @Override
        public void onDestroy() {

        }
    };

	public s3eTapjoy_Wrapper() {
		Log.d(TAG, "Start Tapjoy Wrapper");
		// Each constructed wrapper registers its own listener with the activity.
		LLActivity.selfInstance.AddHandler(_activityListener);
	}

	private void initialize(Activity activity, String key, Boolean debug) {
	    Hashtable <String, Object> connectFlags = new Hashtable <String, Object>();
	    // The flag is sent as the text "true" or "false"; the public entry point autoboxes a
	    // primitive, so debug is never null there.
	    connectFlags.put("TJC_OPTION_ENABLE_LOGGING", debug.toString());

	    //Call connect with connect flags
	    Tapjoy.connect(getCurrentActivity().getApplicationContext(), key, connectFlags, new TJConnectListener() {
	        @Override
		public void onConnectSuccess() {
			Log.d(TAG, "Connection successful");
		}

		@Override
		public void onConnectFailure() {
			Log.d(TAG, "Connection failed");
		}
	    });
	

		// Posted to the UI thread, so activity start may reach Tapjoy after this method has
		// returned.
		getCurrentActivity().runOnUiThread(new Runnable() {
		    public void run() {
			Tapjoy.onActivityStart(getCurrentActivity());
		}});

		Log.d(TAG, "Tapjoy initialized");
	}


	private Activity getCurrentActivity() {
        return LLActivity.selfInstance;
	}

	public void ll_Tapjoy_initialize(String key, boolean testMode) {
		Log.d(TAG, "s3e initialize with Key: " + key + " Test mode: " + testMode);
		initialize(LLActivity.selfInstance, key, testMode);
	}

	public void ll_Tapjoy_logEvent(String eventName, String category, String param1, String param2) {
		Log.d(TAG, "logEvent "+eventName + ", category " + category + ", param1 " + param1 + ", param2 " + param2);
		// Tapjoy takes category first, so the two leading arguments are swapped relative to this
		// method's parameters.
		Tapjoy.trackEvent(category, eventName, param1, param2);
	}

	public void ll_Tapjoy_logValueEvent(String eventName, String category, String param1, String param2, int value) {
		Log.d(TAG, "logEvent "+eventName + ", category " + category + ", param1 " + param1 + ", param2 " + param2 + ", value " + value);
		Tapjoy.trackEvent(category, eventName, param1, param2, value);
	}

	public void ll_Tapjoy_setUserConsent(boolean isConsentReceived) {
		Log.d(TAG, "setUserConsent "+isConsentReceived);
		String usercConsent;
		if (isConsentReceived) {
			usercConsent = "1";
		}
		else {
			usercConsent = "0";
		}
		// Consent is passed as the string "1" when received, otherwise "0".
		Tapjoy.setUserConsent(usercConsent);
	}
}
