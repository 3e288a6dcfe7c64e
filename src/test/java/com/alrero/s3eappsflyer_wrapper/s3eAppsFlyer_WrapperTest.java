/*
 * Checks the tracking wrapper against the library singleton, whose fields record what the wrapper
 * set up and what it logged. Each test launches LLActivity, initializes the wrapper, then clears
 * the event log so only its own events count. Because the singleton outlives each test, @After
 * switches tracking back on. The Engine shadow collects the purchase reports that the wrapper
 * derives from activity results.
 */
package com.alrero.s3eappsflyer_wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alrero.s3eactivity_extention.LLActivity;
import com.appsflyer.AppsFlyerLib;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = s3eAppsFlyer_WrapperTest.Engine.class)
public class s3eAppsFlyer_WrapperTest {
    static final List<String> purchases = new ArrayList<String>();

    @Implements(s3eAppsFlyer_Wrapper.class)
    public static class Engine {
        @Implementation
        protected void onPurchaseCompleted(String productId, String purchaseData, String dataSignature) {
            // Records only the product id and the signature, which is enough to tell which
            // purchase reached the engine.
            purchases.add(productId + " " + dataSignature);
        }
    }

    private final AppsFlyerLib sdk = AppsFlyerLib.getInstance();
    private LLActivity activity;
    private s3eAppsFlyer_Wrapper wrapper;

    @Before
    public void initialize() {
        activity = Robolectric.buildActivity(LLActivity.class).setup().get();
        wrapper = new s3eAppsFlyer_Wrapper();
        wrapper.ll_AppsFlyer_initialize("dev-key", true);
        sdk.events.clear();
    }

    @After
    public void resumeTracking() {
        // stopTracking(false) resumes tracking, so a test that stopped it does not silence the
        // next one.
        sdk.stopTracking(false, activity);
    }

    @Test
    public void initializeSetsUpAndStartsTracking() {
        assertEquals("dev-key", sdk.devKey);
        assertTrue(sdk.debugLog);
        assertEquals(false, sdk.deviceTrackingDisabled);
        assertTrue(sdk.collectAndroidID);
        assertTrue(sdk.sessionsReported > 0);
        assertTrue(sdk.trackingStarted);
    }

    @Test
    public void logsEventsUntilTrackingStops() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("level", "3");
        wrapper.ll_AppsFlyer_logRichEvent("level_up", params);
        wrapper.ll_AppsFlyer_stopTracking();
        wrapper.ll_AppsFlyer_logRichEvent("late", params);
        // The event logged after stopTracking is dropped. Each entry reads the event name, then
        // its parameter map.
        assertEquals(List.of("level_up {level=3}"), sdk.events);
    }

    @Test
    public void purchaseIsLoggedPriceFirstAndNeverValidated() {
        wrapper.ll_AppsFlyer_logPurchase("key", "sig", "{}", "USD", "0.99");
        // The arguments go in as key, signature, data, currency and price, but the entry reads
        // price before currency.
        assertEquals(List.of("purchase 0.99 USD"), sdk.events);
        // The test expects onValidateInAppFailure in the log under the s3eAppsFlyer tag.
        assertTrue(ShadowLog.getLogsForTag("s3eAppsFlyer").stream().anyMatch(l -> l.msg.equals("onValidateInAppFailure")));
    }

    @Test
    public void uidIsStable() {
        String uid = wrapper.ll_AppsFlyer_getUID();
        assertTrue(uid.length() > 0);
        assertEquals(uid, wrapper.ll_AppsFlyer_getUID());
    }

    @Test
    public void purchaseResultReachesTheEngineOnce() {
        // A second wrapper now exists alongside the one from @Before, yet the engine must hear the
        // purchase only once.
        new s3eAppsFlyer_Wrapper();
        purchases.clear();
        Intent other = new Intent("other");
        activity.startActivityForResult(other, 1002);
        // Only request code 1001 with RESULT_OK counts; the 1002 result and the cancelled 1001
        // result add nothing.
        shadowOf(activity).receiveResult(other, Activity.RESULT_OK, new Intent());
        Intent buy = new Intent("buy");
        activity.startActivityForResult(buy, 1001);
        shadowOf(activity).receiveResult(buy, Activity.RESULT_CANCELED, null);
        activity.startActivityForResult(buy, 1001);
        shadowOf(activity).receiveResult(buy, Activity.RESULT_OK, new Intent()
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"coins_100\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "sig"));
        // The product id comes from the productId field of INAPP_PURCHASE_DATA, and the signature
        // from INAPP_DATA_SIGNATURE.
        assertEquals(List.of("coins_100 sig"), purchases);
    }
}
