/*
 * Checks the IronSource wrapper against the IronSource and IntegrationHelper classes on the test
 * classpath, with the wrapper's five engine callbacks recorded into a shared list. Each test
 * starts from an initialized wrapper whose startup callbacks have already run and been cleared.
 * The main looper is idled to run whatever the wrapper posts. The activity controller is kept so
 * that lifecycle changes can be driven and seen reaching the SDK.
 */
package com.alrero.s3eironsource_wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alrero.s3eactivity_extention.LLActivity;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = s3eIronSource_WrapperTest.Engine.class)
public class s3eIronSource_WrapperTest {
    /**
     * Static so the shadow can append to it; cleared at the end of initialize, after the startup
     * callbacks have run.
     */
    static final List<String> heard = new ArrayList<String>();

    @Implements(s3eIronSource_Wrapper.class)
    public static class Engine {
        @Implementation
        protected void onInterstitialDidPresent(boolean success) { heard.add("present " + success); }
        @Implementation
        protected void onInterstitialDidDismiss() { heard.add("dismiss"); }
        @Implementation
        protected void onVideoDidPresent(boolean success) { heard.add("video " + success); }
        @Implementation
        protected void onVideoDidDismiss(boolean rewarded) { heard.add("video dismiss " + rewarded); }
        @Implementation
        protected void onVideoAvailabilityChanged(boolean available) { heard.add("available " + available); }
    }

    private ActivityController<LLActivity> controller;
    private s3eIronSource_Wrapper wrapper;

    @Before
    public void initialize() {
        controller = Robolectric.buildActivity(LLActivity.class).setup();
        wrapper = new s3eIronSource_Wrapper();
        // Videos are rewarded unless a test turns this off before showing one.
        IronSource.rewardVideos = true;
        wrapper.ll_IronSource_initialize("app-key");
        idle();
        heard.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initializeLoadsAnInterstitialAndReportsVideos() {
        // A second initialize replaces the app key and reports video availability once more.
        wrapper.ll_IronSource_initialize("other-key");
        idle();
        assertEquals("other-key", IronSource.appKey);
        assertEquals(List.of("available true"), heard);
        assertTrue(wrapper.ll_IronSource_isInterstitialAvailable());
        wrapper.ll_IronSource_fetchInterstitial();
        idle();
        assertTrue(wrapper.ll_IronSource_isInterstitialAvailable());
    }

    @Test
    public void showsAnInterstitialThenLoadsAnother() {
        wrapper.ll_IronSource_showInterstitial();
        // Showing consumes the loaded interstitial synchronously, before any callback runs.
        assertFalse(wrapper.ll_IronSource_isInterstitialAvailable());
        idle();
        // After present and dismiss, another interstitial has been loaded, so availability is back
        // to true.
        assertEquals(List.of("present true", "dismiss"), heard);
        assertTrue(wrapper.ll_IronSource_isInterstitialAvailable());
    }

    @Test
    public void eachVideoIsDismissedOnceAndNoneShowsWhenUnavailable() {
        assertTrue(wrapper.ll_IronSource_isVideoAvailable());
        wrapper.ll_IronSource_showVideoAd();
        idle();
        // One rewarded show reports success, then a rewarded dismissal, then that no video is
        // available.
        assertEquals(List.of("video true", "video dismiss true", "available false"), heard);
        heard.clear();
        // With no video available, showing again produces no callbacks at all.
        wrapper.ll_IronSource_showVideoAd();
        idle();
        assertEquals(List.of(), heard);

        wrapper.ll_IronSource_initialize("app-key");
        // Set before idle, so the show below is dismissed as not rewarded.
        IronSource.rewardVideos = false;
        idle();
        wrapper.ll_IronSource_showVideoAd();
        idle();
        assertEquals(List.of("available true", "video true", "video dismiss false", "available false"), heard);
    }

    @Test
    public void consentIntegrationAndLifecycleReachTheSdk() {
        wrapper.ll_IronSource_setConsent(false);
        assertEquals(Boolean.FALSE, IronSource.consent);
        int checks = IntegrationHelper.validations;
        wrapper.ll_IronSource_ValidateIntegration();
        assertEquals(checks + 1, IntegrationHelper.validations);
        // Pausing and resuming the activity is forwarded to the SDK's paused state.
        controller.pause();
        assertTrue(IronSource.paused);
        controller.resume();
        assertFalse(IronSource.paused);
    }
}
