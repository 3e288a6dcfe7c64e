/*
 * Checks the ad wrapper under Robolectric. An Engine shadow collects the wrapper's callbacks in
 * heard, which is cleared before each test, and each test gets a fresh LLActivity. Banners appear
 * in a PopupWindow once their load completes on the main looper, so loadedPopup idles the looper
 * before fetching the latest popup. The AdView, MobileAds and consent classes used here expose
 * fields such as request, paused, destroyed and appId, which the tests read directly.
 */
package com.alrero.s3eadmob_wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.alrero.s3eactivity_extention.LLActivity;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = s3eAdMob_WrapperTest.Engine.class)
public class s3eAdMob_WrapperTest {
    static final List<String> heard = new ArrayList<String>();

    @Implements(s3eAdMob_Wrapper.class)
    public static class Engine {
        @Implementation
        protected void onAdLoadingCompleted(boolean success) { heard.add("loaded " + success); }
        @Implementation
        protected void onAdBannerClicked() { heard.add("click"); }
        @Implementation
        protected void onConsentInfoUpdated(boolean updated, boolean inEea) { heard.add("consent " + updated + " " + inEea); }
    }

    private ActivityController<LLActivity> controller;
    private final s3eAdMob_Wrapper wrapper = new s3eAdMob_Wrapper();

    @Before
    public void launch() {
        heard.clear();
        controller = Robolectric.buildActivity(LLActivity.class).setup();
    }

    private PopupWindow loadedPopup() {
        shadowOf(Looper.getMainLooper()).idle();
        // Only the most recent popup is returned, so each test works with one banner at a time.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static int gravity(PopupWindow popup) {
        // The root view of the popup holds the window layout params, and their gravity shows where
        // the banner was placed.
        return ((WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).gravity;
    }

    @Test
    public void initializeSkipsAnEmptyAppId() {
        wrapper.ll_AdMob_initialize("app-1");
        wrapper.ll_AdMob_initialize("");
        // The empty id leaves the earlier one in place.
        assertEquals("app-1", MobileAds.appId);
    }

    @Test
    public void bannerShownOnLoadThenHiddenAndRemoved() {
        wrapper.ll_AdMob_setTestDevicesIDs(true, new String[] {"ABC"});
        // By the enums' order, size code 3 is FullBannerType and position code 3 is
        // AdPositionBottom. false asks for non-personalised ads.
        wrapper.ll_AdMob_createBanner("unit", 3, 3, false);
        wrapper.ll_AdMob_showBanner();
        // The banner is not available until its load has run, which needs the looper idled in
        // loadedPopup.
        assertFalse(wrapper.ll_AdMob_isBannerAvailable());
        PopupWindow popup = loadedPopup();
        assertTrue(wrapper.ll_AdMob_isBannerAvailable());
        assertTrue(popup.isShowing());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, gravity(popup));
        AdView ad = (AdView) popup.getContentView();
        assertEquals(AdSize.FULL_BANNER, ad.getAdSize());
        assertTrue(ad.request.testDevices.contains("ABC"));
        // npa set to "1" is the network extra that requests non-personalised ads.
        assertEquals("1", ad.request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        // Leaving the app through the banner is reported to the engine as a click.
        ad.getAdListener().onAdLeftApplication();
        assertEquals(List.of("loaded true", "click"), heard);
        wrapper.ll_AdMob_hideBanner();
        assertFalse(popup.isShowing());
        // Hiding dismisses the popup and pauses the ad. Only removal destroys the ad and makes the
        // banner unavailable.
        assertTrue(ad.paused);
        wrapper.ll_AdMob_removeBanner();
        assertFalse(wrapper.ll_AdMob_isBannerAvailable());
        assertTrue(ad.destroyed);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void pixelSizedBannerIsDestroyedWithTheActivity() {
        // At xhdpi, density 2, 640 by 100 pixels become a 320 by 50 dp AdSize. Position code 2 is
        // AdPositionTopRight, and true leaves out the npa extras.
        wrapper.ll_AdMob_createBannerWithSize("unit", 640, 100, 2, true);
        wrapper.ll_AdMob_showBanner();
        PopupWindow popup = loadedPopup();
        AdView ad = (AdView) popup.getContentView();
        assertEquals(new AdSize(320, 50), ad.getAdSize());
        assertEquals(Gravity.TOP | Gravity.RIGHT, gravity(popup));
        assertEquals(null, ad.request.getNetworkExtrasBundle(AdMobAdapter.class));
        // Without an explicit remove, destroying the activity still destroys the ad.
        controller.pause().stop().destroy();
        assertTrue(ad.destroyed);
    }

    @Test
    public void consentUpdateReportsTheLocationFlag() {
        ConsentInformation.getInstance(controller.get()).locationInEeaOrUnknown = false;
        wrapper.ll_AdMob_updateConsentInfo(new String[] {"pub-1"});
        wrapper.ll_AdMob_updateConsentInfo(new String[0]);
        // A non-empty publisher list reports updated as true and an empty one as false. Both pass
        // on the location flag set on ConsentInformation.
        assertEquals(List.of("consent true false", "consent false false"), heard);
        assertFalse(wrapper.ll_AdMob_isLocationInEeaOrUnknown());
    }
}
