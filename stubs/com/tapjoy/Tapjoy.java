// Stand-in for the Tapjoy SDK, an ad and analytics service this machine cannot have. Only the
// members s3eTapjoy_Wrapper calls: connect answers at once (a failure for an empty key), the
// activity's start and stop are tracked, and events and consent are kept for a reader.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class Tapjoy {
    public static Hashtable<String, Object> connectFlags;
    public static boolean activityStarted;
    public static String userConsent;
    public static final List<String> events = new ArrayList<String>();

    public static void connect(Context context, String key, Hashtable<String, Object> flags, TJConnectListener listener) {
        connectFlags = flags;
        if (key == null || key.isEmpty()) {
            listener.onConnectFailure();
        } else {
            listener.onConnectSuccess();
        }
    }

    public static void onActivityStart(Activity activity) {
        activityStarted = true;
    }

    public static void onActivityStop(Activity activity) {
        activityStarted = false;
    }

    public static void trackEvent(String category, String name, String parameter1, String parameter2) {
        events.add(category + "/" + name + "/" + parameter1 + "/" + parameter2);
    }

    public static void trackEvent(String category, String name, String parameter1, String parameter2, long value) {
        events.add(category + "/" + name + "/" + parameter1 + "/" + parameter2 + "=" + value);
    }

    public static void setUserConsent(String consent) {
        userConsent = consent;
    }
}
