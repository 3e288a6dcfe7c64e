// Replacement for Firebase Analytics, which is not served here. Only the members
// s3eFirebase_Wrapper calls: one instance per app, events kept while collection is enabled, user
// properties and the current screen kept, and one app instance id for this install.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Pair;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAnalytics {
    public static class Event {
        public static final String ECOMMERCE_PURCHASE = "ecommerce_purchase";
    }

    public static class Param {
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";
    }

    private static FirebaseAnalytics instance;

    private final Context context;
    private boolean collectionEnabled = true;
    public final List<Pair<String, Bundle>> events = new ArrayList<Pair<String, Bundle>>();
    public final Map<String, String> userProperties = new HashMap<String, String>();
    public String currentScreen;
    public String currentScreenClass;
    /** Set by a test's own call: the next app instance id fetch fails. */
    public boolean failNextInstanceId;

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Events are stored without the name and parameter checks that Firebase Analytics applies.
     * Those checks drop invalid events.
     */
    public void logEvent(String name, Bundle params) {
        if (collectionEnabled) {
            events.add(new Pair<String, Bundle>(name, params));
        }
    }

    /**
     * The setting is kept in memory only. Firebase Analytics persists it across app sessions.
     */
    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }

    /**
     * This ignores the activity and runs on any thread. Firebase requires this call on the main
     * thread.
     */
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        currentScreen = screenName;
        currentScreenClass = screenClassOverride;
    }

    public Task<String> getAppInstanceId() {
        if (failNextInstanceId) {
            failNextInstanceId = false;
            return new Task<String>(null, new IllegalStateException("app instance id not available"));
        }
        SharedPreferences preferences = context.getSharedPreferences("firebase_analytics", Context.MODE_PRIVATE);
        String id = preferences.getString("app_instance_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("app_instance_id", id).apply();
        }
        return new Task<String>(id, null);
    }
}
