/*
 * Drives the Tapjoy wrapper from a background thread and from the test thread. Connect options
 * reach Tapjoy at once, while the activity start waits for the main looper, and events and consent
 * are passed through in Tapjoy's own format.
 */
package com.alrero.s3etapjoy_wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alrero.s3eactivity_extention.LLActivity;
import com.tapjoy.Tapjoy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class s3eTapjoy_WrapperTest {

    @Test
    public void initializeConnectsAndStartsOnTheUiThreadAndStopReachesTapjoy() throws Exception {
        ActivityController<LLActivity> controller = Robolectric.buildActivity(LLActivity.class).setup();
        final s3eTapjoy_Wrapper wrapper = new s3eTapjoy_Wrapper();
        Tapjoy.activityStarted = false;
        // Connecting happens on the calling thread, but the activity start is posted, so it stays
        // false until the looper is idled.
        Thread engine = new Thread(() -> wrapper.ll_Tapjoy_initialize("key", true));
        engine.start();
        engine.join();
        assertEquals("true", Tapjoy.connectFlags.get("TJC_OPTION_ENABLE_LOGGING"));
        assertFalse(Tapjoy.activityStarted);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Tapjoy.activityStarted);

        // Called from the main thread this time; the logging flag is replaced with "false".
        wrapper.ll_Tapjoy_initialize("key", false);
        assertEquals("false", Tapjoy.connectFlags.get("TJC_OPTION_ENABLE_LOGGING"));
        // Stopping the activity reports the stop to Tapjoy.
        controller.pause().stop();
        assertFalse(Tapjoy.activityStarted);
    }

    @Test
    public void eventsAndConsentReachTapjoy() {
        Robolectric.buildActivity(LLActivity.class).setup();
        s3eTapjoy_Wrapper wrapper = new s3eTapjoy_Wrapper();
        Tapjoy.events.clear();
        wrapper.ll_Tapjoy_logEvent("level_up", "progress", "a", "b");
        wrapper.ll_Tapjoy_logValueEvent("coins", "economy", "c", null, 50);
        // Events are recorded as category/name/params; a null parameter passes through as "null",
        // and the value event appends =value.
        assertEquals(List.of("progress/level_up/a/b", "economy/coins/c/null=50"), Tapjoy.events);
        wrapper.ll_Tapjoy_setUserConsent(true);
        // Consent reaches Tapjoy as "1" or "0".
        assertEquals("1", Tapjoy.userConsent);
        wrapper.ll_Tapjoy_setUserConsent(false);
        assertEquals("0", Tapjoy.userConsent);
    }
}
