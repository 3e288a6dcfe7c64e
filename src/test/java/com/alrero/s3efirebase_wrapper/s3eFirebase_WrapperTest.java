/*
 * Exercises the Firebase wrapper under Robolectric. Its two engine callbacks are shadowed to
 * append to a shared list, so each test can assert which callbacks arrived and in what order. Work
 * the wrapper posts to the main looper runs only when a test calls idle, so state can be checked
 * both before and after posted work. The FirebaseAnalytics instance taken in launch is the one the
 * wrapper logs into, so its events, user properties and screen fields show what reached analytics.
 */
package com.alrero.s3efirebase_wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import com.alrero.s3eactivity_extention.LLActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = s3eFirebase_WrapperTest.Engine.class)
public class s3eFirebase_WrapperTest {
    /**
     * Shared by the shadow and every test, so launch clears it first; entries read "config
     * <status>" or "id <value>".
     */
    static final List<String> heard = new ArrayList<String>();

    /**
     * Replaces the wrapper's configDidFetch and instanceIdDidFetch, so calls meant for the engine
     * land in heard instead.
     */
    @Implements(s3eFirebase_Wrapper.class)
    public static class Engine {
        @Implementation
        protected void configDidFetch(int status) { heard.add("config " + status); }
        @Implementation
        protected void instanceIdDidFetch(String id) { heard.add("id " + id); }
    }

    private LLActivity activity;
    private FirebaseAnalytics analytics;
    private final s3eFirebase_Wrapper wrapper = new s3eFirebase_Wrapper();

    @Before
    public void launch() {
        heard.clear();
        activity = Robolectric.buildActivity(LLActivity.class).setup().get();
        analytics = FirebaseAnalytics.getInstance(activity);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void remoteConfigReadsDefaultsThenFetchedValues() {
        // Seeds a server-side value for "name" only; "lives", "ratio" and "on" exist just in the
        // defaults, which is why lives still reads 3 after the fetch.
        FirebaseRemoteConfig.getInstance().serverValues.put("name", "villain");
        wrapper.ll_Firebase_initialize(3600, false, "{\"lives\":\"3.7\",\"ratio\":0.5,\"on\":\"1\",\"name\":\"hero\"}");
        // The default is the string "3.7", so the int getter truncates it to 3; likewise "on"
        // given as "1" reads back as true.
        assertEquals(3, wrapper.ll_Firebase_getRemoteConfigInt("lives"));
        assertEquals(0.5f, wrapper.ll_Firebase_getRemoteConfigFloat("ratio"), 0);
        assertTrue(wrapper.ll_Firebase_fetchRemoteConfigBool("on"));
        assertEquals("hero", wrapper.ll_Firebase_fetchRemoteConfigString("name"));
        // Until the looper runs the fetch has not completed, so every read above came from the
        // defaults; afterwards one callback with status 1 arrives and "name" switches to the
        // fetched value.
        idle();
        assertEquals(List.of("config 1"), heard);
        assertEquals("villain", wrapper.ll_Firebase_fetchRemoteConfigString("name"));
        assertEquals(3, wrapper.ll_Firebase_getRemoteConfigInt("lives"));

        // Re-initializing with malformed defaults JSON must neither throw nor wipe the fetched
        // value.
        wrapper.ll_Firebase_initialize(0, true, "{not json");
        idle();
        assertEquals("villain", wrapper.ll_Firebase_fetchRemoteConfigString("name"));
        // The remote config instance is shared across tests, so its server values are cleared to
        // keep them from leaking into the next test.
        FirebaseRemoteConfig.getInstance().serverValues.clear();
    }

    @Test
    public void logsEventsOnlyAfterInitializeAndWithConsent() {
        // Logged before initialize, so it never reaches analytics.
        wrapper.ll_Firebase_logEvent("early");
        wrapper.ll_Firebase_initialize(0, false, "{}");
        wrapper.ll_Firebase_logEvent("start");
        wrapper.ll_Firebase_logEventInt("score", 42);
        wrapper.ll_Firebase_logEventParams("level", "{\"n\":3,\"mode\":\"hard\"}");
        // Unparseable params drop the whole event rather than logging it without parameters.
        wrapper.ll_Firebase_logEventParams("broken", "{oops");
        wrapper.ll_Firebase_logPurchase("coins_100", 0.99, "USD");
        // Withdrawing consent stops the following event from being logged.
        wrapper.ll_Firebase_setUserConsent(false);
        wrapper.ll_Firebase_logEvent("after_consent");

        List<String> names = new ArrayList<String>();
        for (Pair<String, Bundle> event : analytics.events) {
            names.add(event.first);
        }
        // Exactly four events remain, in call order, and the purchase is logged under the name
        // "ecommerce_purchase".
        assertEquals(List.of("start", "score", "level", "ecommerce_purchase"), names);
        assertEquals(42, analytics.events.get(1).second.getInt("value"));
        // The number 3 in the params JSON is stored in the bundle as the string "3".
        assertEquals("3", analytics.events.get(2).second.getString("n"));
        assertEquals("hard", analytics.events.get(2).second.getString("mode"));
        Bundle purchase = analytics.events.get(3).second;
        assertEquals(0.99, purchase.getDouble("value"), 0);
        assertEquals("USD", purchase.getString("currency"));
        assertEquals("coins_100", purchase.getString("ProductId"));
    }

    @Test
    public void userPropertyAndScreenOnTheUiThread() throws Exception {
        // Set on the test thread and visible immediately, unlike the screen change below.
        wrapper.ll_Firebase_setUserProperty("tier", "gold");
        assertEquals("gold", analytics.userProperties.get("tier"));
        Thread engine = new Thread(() -> wrapper.ll_Firebase_setCurrentScreen("Shop", "ShopScreen"));
        engine.start();
        engine.join();
        // The screen call from another thread is posted to the main looper, so nothing changes
        // until idle runs it.
        assertNull(analytics.currentScreen);
        idle();
        assertEquals("Shop", analytics.currentScreen);
        assertEquals("ShopScreen", analytics.currentScreenClass);
    }

    @Test
    public void instanceIdIsRetriedAfterAFailedFetch() {
        // Only the next instance-id request fails, so the retry can succeed.
        analytics.failNextInstanceId = true;
        wrapper.ll_Firebase_fetchInstanceId();
        idle();
        assertEquals(List.of(), heard);
        // The retry is delayed: a plain idle runs nothing, but advancing the clock 10 seconds
        // delivers exactly one callback carrying the id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, heard.size());
        assertEquals("id " + analytics.getAppInstanceId().getResult(), heard.get(0));
    }
}
