/*
 * Routes native calls to the AppsFlyer SDK and reports Google Play purchase results back to native
 * code. Each public ll_AppsFlyer_ method forwards to a private method on one shared singleton.
 * That method takes its context from the static LLActivity.selfInstance. Building any instance
 * registers an activity listener with LLActivity.selfInstance. The listener catches purchase
 * results, parses the purchase JSON and passes the product id, raw data and signature to the
 * native onPurchaseCompleted.
 */
package com.alrero.s3eappsflyer_wrapper;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerTrackingRequestListener;
import com.alrero.s3eactivity_extention.LLActivity;
import com.alrero.s3eactivity_extention.util.LLInterfaces;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class s3eAppsFlyer_Wrapper {
    private static final String TAG = "s3eAppsFlyer";
    private static final boolean TEST = false;
    private Object _activity;
    private static s3eAppsFlyer_Wrapper instanceTest;
    private static boolean userConsent = false;

    /**
     * Holder idiom: instance is created when Singleton is first initialized, on the first
     * getInstance call, and the JVM's class initialization makes that creation happen once.
     */
    private static class Singleton {
        private static final s3eAppsFlyer_Wrapper instance = new s3eAppsFlyer_Wrapper();
        private static s3eAppsFlyer_Wrapper getInstance() {
            return instance;
        }
    }

    private static s3eAppsFlyer_Wrapper getInstance() {
        return Singleton.getInstance();
    }

    /**
     * LLActivity.selfInstance must already be set when this runs, or AddHandler throws
     * NullPointerException.
     */
    public s3eAppsFlyer_Wrapper() {
        Log.d(TAG, "Start appsFlyer wrapper");
        LLActivity.selfInstance.AddHandler(_activityListener);
    }

    /**
     * Only onActivityResult does work; the other lifecycle callbacks are empty.
     */
    private LLInterfaces.ILLActivityListener _activityListener = new LLInterfaces.ILLActivityListener() {
        @Override
        public void onPause() {
        }
        @Override
        public void onResume() {
        }
        @Override
        public void onStop() {
        }
        @Override
        public void onDestroy() {
        }
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // Forward a completed in-app purchase result to the native side
            if(requestCode == 1001 && data != null) {
                // A missing extra reads as 0, so responseCode is 0 when the key is absent.
                int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                // True is returned only for request code 1001 with non-null data and RESULT_OK.
                // For example, requestCode 1001 with RESULT_CANCELED returns false.
                if(resultCode == Activity.RESULT_OK) {
                    String productId = "";
                    // If the JSON cannot be parsed or has no productId, the stack trace is printed
                    // and the native callback is skipped, yet the result is still reported as
                    // handled.
                    try {
                        JSONObject json = new JSONObject(purchaseData);
                        productId = json.getString("productId");
                        onPurchaseCompleted(productId, purchaseData, dataSignature);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }
            return false;
        }
    };

    native private void onPurchaseCompleted(String productId, String purchaseData, String dataSignature);

    private void initialize(final Activity activity, String key, boolean testMode)
    {
        Log.d(TAG, "Initialize AppsFlyer manager: debug = " + testMode);

        // userConsent is forced to true here, so device tracking is turned on (disabled = false)
        // and Android ID collection is turned on. These flags are set before init and
        // startTracking.
        userConsent = true;
        AppsFlyerLib.getInstance().setDebugLog(testMode);
        AppsFlyerLib.getInstance().setDeviceTrackingDisabled(!userConsent);
        AppsFlyerLib.getInstance().setCollectAndroidID(userConsent);
        // Every SDK call uses getCurrentActivity() rather than the activity parameter.
        AppsFlyerLib.getInstance().init(key, null, getCurrentActivity());
        AppsFlyerLib.getInstance().reportTrackSession(getCurrentActivity());
        AppsFlyerLib.getInstance().registerValidatorListener(getCurrentActivity().getApplicationContext(), new AppsFlyerInAppPurchaseValidatorListener() {
            public void onValidateInApp() {
                Log.d(TAG, "onValidateInApp");
            }
            public void onValidateInAppFailure(String error) {
                Log.d(TAG, "onValidateInAppFailure");
            }
        });
        AppsFlyerLib.getInstance().startTracking(getCurrentActivity().getApplication(), key, new AppsFlyerTrackingRequestListener() {
            @Override
            public void onTrackingRequestSuccess() {
                Log.d(TAG, "onTrackingRequestSuccess");
            }

            @Override
            public void onTrackingRequestFailure(String s) {
                Log.d(TAG, "onTrackingRequestFailure, error: " + s);
            }
        });
        Log.d(TAG, "LLAppsflyerManager initialized with package name: " + getCurrentActivity().getApplication().getPackageName());
    }

    private void logRichEvent(String eventName, HashMap params) {
        AppsFlyerLib.getInstance().trackEvent(getCurrentActivity().getApplicationContext(), eventName, params);
    }

    /**
     * The SDK takes price before currency, so these two parameters swap places in the call, and no
     * extra event values are sent (null).
     */
    private void logPurchase(String publicKey, String dataSignature, String purchaseData, String currencyCode, String price) {
        AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(getCurrentActivity().getApplicationContext(), publicKey, dataSignature,
                purchaseData, price, currencyCode, null);
    }

    private String getUID() {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(getCurrentActivity().getApplicationContext());
    }

    private void stopTracking() {
        AppsFlyerLib.getInstance().stopTracking(true, getCurrentActivity().getApplicationContext());
    }

    /**
     * Every SDK call here relies on this static being non-null at call time.
     */
    private Activity getCurrentActivity() {
        return LLActivity.selfInstance;
    }

    /**
     * The ll_ entry points ignore the receiving instance and always act through the singleton.
     */
    public void ll_AppsFlyer_initialize(String key, boolean testMode)
    {
        Log.d(TAG, "s3e initialize with AppsFlyer Key: " + key);
        s3eAppsFlyer_Wrapper.getInstance().initialize(LLActivity.selfInstance, key, testMode);

    }

    public void ll_AppsFlyer_initializeTest(final Activity activity, String key)
    {
    }

    public void ll_AppsFlyer_logRichEvent(String eventName, HashMap params) {

        Log.d(TAG, "s3e logEven: " + eventName);
        // The raw map is read as String entries. A non-String key or value throws
        // ClassCastException at the assignments below before anything is tracked.
        Set<Map.Entry<String, String>> set = params.entrySet();
        for (Map.Entry<String, String> entry : set) {
            String key = entry.getKey();
            String value = entry.getValue();
            Log.d(TAG, "s3e richevent key : " + key + " value: " + value);
        }
        s3eAppsFlyer_Wrapper.getInstance().logRichEvent(eventName, params);
    }

    public void ll_AppsFlyer_logPurchase(String publicKey, String dataSignature, String purchaseData, String currencyCode, String price) {
        s3eAppsFlyer_Wrapper.getInstance().logPurchase(publicKey, dataSignature, purchaseData, currencyCode, price);
    }

    public String ll_AppsFlyer_getUID() {
        return s3eAppsFlyer_Wrapper.getInstance().getUID();
    }

    /**
     * The true argument is passed straight to the SDK's stopTracking together with the application
     * context.
     */
    public void ll_AppsFlyer_stopTracking() {
        s3eAppsFlyer_Wrapper.getInstance().stopTracking();
    }

}
