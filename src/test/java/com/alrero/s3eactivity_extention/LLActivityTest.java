/*
 * Checks LLActivity's dispatch and URL handling. The first test drives the lifecycle with an
 * ActivityController and records, for each listener, the events and results it hears. The second
 * registers fake activities with ShadowPackageManager, so that URL checks and opening can be
 * watched through the intents the activity starts.
 */
package com.alrero.s3eactivity_extention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.alrero.s3eactivity_extention.util.LLInterfaces;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LLActivityTest {

    /**
     * Listener that appends each event to a shared list and gives a fixed answer to
     * onActivityResult, so a test can choose whether it claims results.
     */
    private static class Recorder implements LLInterfaces.ILLActivityListener {
        final List<String> events;
        final boolean handles;

        Recorder(List<String> events, boolean handles) {
            this.events = events;
            this.handles = handles;
        }

        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            events.add("result" + requestCode);
            return handles;
        }
        public void onPause() { events.add("pause"); }
        public void onResume() { events.add("resume"); }
        public void onStop() { events.add("stop"); }
        public void onDestroy() { events.add("destroy"); }
    }

    @Test
    public void handsLifecycleEventsAndResultsToListeners() {
        // setup() already ran create, start and resume, so listeners added afterwards first hear
        // the pause below.
        ActivityController<LLActivity> controller = Robolectric.buildActivity(LLActivity.class).setup();
        LLActivity activity = controller.get();
        assertEquals(activity, LLActivity.selfInstance);
        List<String> first = new ArrayList<String>();
        List<String> second = new ArrayList<String>();
        Recorder handling = new Recorder(first, true);
        activity.AddHandler(handling);
        // Adding the same recorder twice must leave one entry; otherwise every event would appear
        // twice in first.
        activity.AddHandler(handling);
        activity.AddHandler(new Recorder(second, false));

        controller.pause().resume();
        Intent request = new Intent("pick");
        activity.startActivityForResult(request, 7);
        // The first recorder claims the result, so the second recorder, added later, never sees
        // result7.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();

        assertEquals(List.of("pause", "resume", "result7", "pause", "stop", "destroy"), first);
        assertEquals(List.of("pause", "resume", "pause", "stop", "destroy"), second);
    }

    @Test
    public void opensUrlsThroughTheHelper() {
        LLActivity activity = Robolectric.buildActivity(LLActivity.class).setup().get();
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());

        // With no matching activities installed, every check fails, including one for a relative
        // path with no scheme.
        assertFalse(activity.ll_canOpenURL("ftp://example.com/file"));
        assertFalse(activity.ll_canOpenURL("http://example.com/page"));
        assertFalse(activity.ll_canOpenURL("page.html"));
        // mailto is opened although nothing in the package manager handles it, and the started
        // intent carries the parsed URI.
        activity.ll_openURL("mailto:someone@example.com");
        assertEquals(Uri.parse("mailto:someone@example.com"), shadowOf(activity).getNextStartedActivity().getData());

        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        packages.addActivityIfNotPresent(browser);
        packages.addIntentFilterForActivity(browser, filterFor("http"));
        // Once an activity accepts http VIEW intents, the check passes and the open sends a plain
        // intent with no target package.
        assertTrue(activity.ll_canOpenURL("http://example.com/page"));
        activity.ll_openURL("http://example.com/page");
        Intent plain = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("http://example.com/page"), plain.getData());
        assertEquals(null, plain.getPackage());

        ComponentName app = new ComponentName("com.instagram.android", "Main");
        packages.addActivityIfNotPresent(app);
        packages.addIntentFilterForActivity(app, filterFor("http"));
        // With that app's package installed, an https profile link on its host is rewritten to the
        // http /_u/ form and addressed to that package.
        assertTrue(activity.ll_canOpenURL("https://www.instagram.com/someone"));
        activity.ll_openURL("https://www.instagram.com/someone");
        Intent rewritten = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("http://instagram.com/_u/someone"), rewritten.getData());
        assertEquals("com.instagram.android", rewritten.getPackage());
    }

    private static IntentFilter filterFor(String scheme) {
        // ACTION_VIEW together with CATEGORY_DEFAULT is what implicit intent resolution requires
        // of a filter; the data scheme narrows it to one kind of URI.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        return filter;
    }
}
