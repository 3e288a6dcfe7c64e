// Stand-in for the AppsFlyer SDK, an ad-attribution service this machine cannot have. Only the
// members s3eAppsFlyer_Wrapper calls: settings and events are kept for a reader, the UID is made
// once per install, and an in-app purchase is never validated (always a failure).
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public String devKey;
    public boolean debugLog;
    public boolean deviceTrackingDisabled;
    public boolean collectAndroidID;
    public int sessionsReported;
    public boolean trackingStarted;
    public boolean trackingStopped;
    public final List<String> events = new ArrayList<String>();
    private AppsFlyerInAppPurchaseValidatorListener validatorListener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public void setDeviceTrackingDisabled(boolean disabled) {
        deviceTrackingDisabled = disabled;
    }

    public void setCollectAndroidID(boolean collect) {
        collectAndroidID = collect;
    }

    public void init(String key, Object conversionListener, Context context) {
        devKey = key;
    }

    public void reportTrackSession(Context context) {
        sessionsReported++;
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
        validatorListener = listener;
    }

    public void startTracking(Application application, String key, AppsFlyerTrackingRequestListener listener) {
        trackingStarted = true;
        listener.onTrackingRequestSuccess();
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (!trackingStopped) {
            events.add(eventName + " " + eventValues);
        }
    }

    /** A purchase check: never paid here, whatever it is given. */
    public void validateAndTrackInAppPurchase(Context context, String publicKey, String signature, String purchaseData,
                                              String price, String currency, HashMap<String, String> additionalParameters) {
        events.add("purchase " + price + " " + currency);
        if (validatorListener != null) {
            validatorListener.onValidateInAppFailure("purchase not validated");
        }
    }

    /** One id for this install, kept in the app's preferences. */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
        String uid = preferences.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            preferences.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void stopTracking(boolean stop, Context context) {
        trackingStopped = stop;
    }
}
