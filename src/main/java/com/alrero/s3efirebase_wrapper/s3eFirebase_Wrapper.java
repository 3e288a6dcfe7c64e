/*
 * Routes native calls to Firebase Analytics and Remote Config. Each public ll_Firebase_ method
 * forwards to a private method on the same instance. initialize stores the analytics and remote
 * config handles in fields. The logging and remote config getters check those fields and fall back
 * to doing nothing or to 0, "", false or an empty array until initialize has run. setUserProperty,
 * setConsent, setCurrentScreen and fetchInstanceId get FirebaseAnalytics themselves, so they don't
 * need initialize. Async results go back to native code through configDidFetch (a status ordinal)
 * and instanceIdDidFetch.
 */
package com.alrero.s3efirebase_wrapper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.alrero.s3eactivity_extention.LLActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class s3eFirebase_Wrapper {
    private static String TAG = "s3eFirebase";

    private FirebaseAnalytics firebaseAnalytics;
    private FirebaseRemoteConfig firebaseRemoteConfig;

    /**
     * 10 * 1000 = 10000 ms, so a failed instance id fetch is retried every 10 seconds.
     */
    private static final int MILLIS_TO_NEXT_TRY_FETCH_ID = 10 * 1000;

    /**
     * Native code receives the ordinal: NoFetchYet 0, Success 1, Failure 2, Throttled 3.
     * Reordering these constants changes the numbers sent. Only Success and Failure are produced
     * here.
     */
    enum LLRemoteConfigFetchStatus {
        NoFetchYet,
        Success,
        Failure,
        Throttled,
    }

    public s3eFirebase_Wrapper() {
        Log.d(TAG, "Create s3eFirebase_Wrapper");
    }

    private void initialize(int expirationSeconds, boolean activateCache, String defaultConfig) {
        Log.d(TAG, "Initialize");

        firebaseAnalytics = FirebaseAnalytics.getInstance(getCurrentActivity());

        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // If defaultConfig is not valid JSON, the failure is logged, no defaults are set and setup
        // continues.
        try {
            firebaseRemoteConfig.setDefaults(jsonToDefaultConfigMap(defaultConfig));
        } catch (JSONException e) {
            Log.d(TAG, "Remote config defaults are not valid JSON: " + defaultConfig);
        }
        // The values fetched earlier are used at once, before the new fetch completes.
        if (activateCache) {
            firebaseRemoteConfig.activateFetched();
        }
        // expirationSeconds is the cache lifetime passed to fetch. On success the fetched values
        // are activated before native code is told 1. Any failure reports 2.
        firebaseRemoteConfig.fetch(expirationSeconds).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                LLRemoteConfigFetchStatus status = LLRemoteConfigFetchStatus.Failure;
                if (task.isSuccessful()) {
                    firebaseRemoteConfig.activateFetched();
                    status = LLRemoteConfigFetchStatus.Success;
                }
                configDidFetch(status.ordinal());
            }
        });
    }

    /**
     * Each value is read with getString, so non-string JSON values become text. For example,
     * {"lives":5,"on":true} yields "lives" -> "5" and "on" -> "true".
     */
    private static HashMap<String,Object> jsonToDefaultConfigMap(String defaultConfig) throws JSONException {
        HashMap<String,Object> map = new HashMap<String, Object>();
        JSONObject jObject = new JSONObject(defaultConfig);
        Iterator<?> keys = jObject.keys();

        while( keys.hasNext() ) {
            String key = (String) keys.next();
            String value = jObject.getString(key);
            map.put(key, value);
        }

        return map;
    }

    /**
     * The retry has no limit: each failure schedules another call 10 s later until one succeeds.
     * new Handler() binds to the calling thread's Looper, so the caller needs one. The completion
     * listener is scoped to the current activity.
     */
    private void fetchInstanceId() {
        Log.d(TAG, "Try fetch InstanceId");

        final Handler handler = new Handler();

        FirebaseAnalytics.getInstance(getCurrentActivity()).getAppInstanceId()

                .addOnCompleteListener(getCurrentActivity(), new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    fetchInstanceId();
                                }
                            }, MILLIS_TO_NEXT_TRY_FETCH_ID);
                            return;
                        }
                        Log.d(TAG, "InstanceId did fetched: " + task.getResult());
                        // A null result is sent as "", so native code never receives null.
                        instanceIdDidFetch(task.getResult() != null ? task.getResult() : "");
                    }
                });
    }

    /**
     * This does nothing before initialize. The price and currency go under the standard VALUE and
     * CURRENCY keys, and productId goes under the custom key "ProductId".
     */
    private void logPurchase(String productId, double price, String currency) {
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, price);
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
            bundle.putString("ProductId", productId);

            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, bundle);
        }
    }


    private void logEvent(String eventName) {
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            firebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    /**
     * The int is sent under the standard VALUE parameter.
     */
    private void logEvent(String eventName, int eventParam) {
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(FirebaseAnalytics.Param.VALUE, eventParam);

            firebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    /**
     * eventParam must be a JSON object string, and each value is sent as a string parameter. For
     * example, {"level":3} gives "level" = "3". If parsing fails, the error is logged and no event
     * is sent.
     */
    private void logEventParams(String eventName, String eventParam) {
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();

            HashMap<String, String> map;
            try {
                map = jsonToMap(eventParam);
            } catch (JSONException e) {
                Log.d(TAG, "logEventParams: Error on json reading for : " + eventName);
                return;
            }

            for (Map.Entry<String, String> entry : map.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }

            Log.d(TAG, "logEvent: " + eventName);
            firebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    /**
     * This converts values the same way as jsonToDefaultConfigMap, but the result is typed as
     * String.
     */
    private static HashMap<String,String> jsonToMap(String eventParams) throws JSONException {
        HashMap<String,String> map = new HashMap<String, String>();
        JSONObject jObject = new JSONObject(eventParams);
        Iterator<?> keys = jObject.keys();

        while (keys.hasNext()) {
            String key = (String) keys.next();
            String value = jObject.getString(key);
            map.put(key,value);
        }
        return map;
    }

    /**
     * Returns 0 before initialize, so native code cannot tell a missing setup from a value of 0.
     */
    private double getRemoteConfigDouble(String key) {
        double result = 0;
        if (firebaseRemoteConfig != null) {
            result = firebaseRemoteConfig.getDouble(key);
            Log.d(TAG, "Get RemoteConfig key: " + key + ", value: " + result);
        } else {
            Log.d(TAG, "Firebase is not initialized");
        }

        return result;
    }

    private String getRemoteConfigString(String key) {
        String result = "";
        if (firebaseRemoteConfig != null) {
            result = firebaseRemoteConfig.getString(key);
            Log.d(TAG, "Get RemoteConfig key: " + key + ", value: " + result);
        } else {
            Log.d(TAG, "Firebase Remote config is not initialized");
        }

        return result;
    }

    private boolean getRemoteConfigBool(String key) {
        boolean result = false;
        if (firebaseRemoteConfig != null) {
            result = firebaseRemoteConfig.getBoolean(key);
            Log.d(TAG, "Get RemoteConfig key : " + key + ", value: " + result);
        } else {
            Log.d(TAG, "Firebase Remote config is not initialized");
        }

        return result;
    }

    private byte[] getRemoteConfigByteArray(String key) {
        byte[] result = new byte[0];
        if (firebaseRemoteConfig != null) {
            result = firebaseRemoteConfig.getByteArray(key);
            Log.d(TAG, "Get RemoteConfig byte[] with key: " + key);

        } else {
            Log.d(TAG, "Firebase Remote config is not initialized");
        }

        return result;
    }

    private void setUserProperty(String key, String value) {
        Log.d(TAG, "Set user property: " + key + " - " + value);
        FirebaseAnalytics.getInstance(getCurrentActivity()).setUserProperty(key, value);
    }

    private void setConsent(boolean isEnabled) {
        Log.d(TAG, "Set user consent: " + isEnabled);
        FirebaseAnalytics.getInstance(getCurrentActivity()).setAnalyticsCollectionEnabled(isEnabled);
    }

    /**
     * The two parameters are captured by the Runnable. The Analytics call is posted to the UI
     * thread, because setCurrentScreen must run on the main thread.
     */
    private void setCurrentScreen(String screenName, String screenClass) {

        Log.d(TAG, "Set screen: " + screenName + " , set class: " + screenClass);
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FirebaseAnalytics.getInstance(getCurrentActivity()).setCurrentScreen(getCurrentActivity(), screenName, screenClass);
            }
        });

    }

    private Activity getCurrentActivity() {
        return LLActivity.selfInstance;

    }

    /**
     * These are implemented natively and are called from Firebase task completion callbacks.
     */
    private native void configDidFetch(int status);
    private native void instanceIdDidFetch(String instanceId);

    public void ll_Firebase_initialize(int expirationSeconds, boolean activateCache, String defaultConfig) {
        initialize(expirationSeconds, activateCache, defaultConfig);
    }

    public void ll_Firebase_setUserConsent(boolean isEnabled) {
        setConsent(isEnabled);
    }

    public void ll_Firebase_setUserProperty(String key, String value) {
        setUserProperty(key, value);
    }

    public void ll_Firebase_fetchInstanceId() {
        fetchInstanceId();
    }

    public void ll_Firebase_logPurchase(String productId, double price, String currency) {
        logPurchase(productId, price, currency);
    }

    public void ll_Firebase_logEvent(String eventName) {
        logEvent(eventName);
    }

    public void ll_Firebase_logEventInt(String eventName, int eventParam) {
        logEvent(eventName, eventParam);
    }

    public void ll_Firebase_logEventParams(String eventName, String eventParams) {
        logEventParams(eventName, eventParams);
    }

    public int ll_Firebase_getRemoteConfigInt(String key) {
        // The cast truncates toward zero: 3.9 becomes 3 and -2.7 becomes -2. Values beyond the int
        // range clamp to Integer.MAX_VALUE or MIN_VALUE.
        return (int)getRemoteConfigDouble(key);
    }

    /**
     * Narrowing to float can lose precision. For example, 16777217.0 becomes 16777216.0.
     */
    public float ll_Firebase_getRemoteConfigFloat(String key) {
        return (float)getRemoteConfigDouble(key);
    }

    /**
     * Reads the currently activated value. No fetch is started here.
     */
    public boolean ll_Firebase_fetchRemoteConfigBool(String key) {
        return getRemoteConfigBool(key);
    }

    public String ll_Firebase_fetchRemoteConfigString(String key) {
        return getRemoteConfigString(key);
    }

    /**
     * key is used as the screen name and value as the screen class.
     */
    public void ll_Firebase_setCurrentScreen(String key, String value) {
        setCurrentScreen(key, value);
    }
}
