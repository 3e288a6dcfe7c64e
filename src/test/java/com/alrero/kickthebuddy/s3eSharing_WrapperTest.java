/*
 * Checks that the sharing wrapper opens a chooser for a result and maps the outcome to engine
 * callbacks. The Engine shadow records each callback in heard. Results are handed to LLActivity
 * directly, so the wrapper hears them through the activity's result path.
 */
package com.alrero.kickthebuddy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alrero.s3eactivity_extention.LLActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = s3eSharing_WrapperTest.Engine.class)
public class s3eSharing_WrapperTest {
    /**
     * Static and never cleared, so the expected lists include every callback recorded since the
     * class loaded.
     */
    static final List<String> heard = new ArrayList<String>();

    @Implements(s3eSharing_Wrapper.class)
    public static class Engine {
        @Implementation
        protected void onOpenCallback() { heard.add("open"); }
        @Implementation
        protected void onShareCallback() { heard.add("share"); }
        @Implementation
        protected void onDismissCallback() { heard.add("dismiss"); }
    }

    @Test
    public void sharesThroughAChooserAndReportsItsResult() {
        LLActivity activity = Robolectric.buildActivity(LLActivity.class).setup().get();
        s3eSharing_Wrapper wrapper = new s3eSharing_Wrapper();

        wrapper.ll_Sharing_share("Play", "https://example.com/game");
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser goes out with request code 5200. It wraps a share intent whose text is the
        // message and the link joined by a newline.
        assertEquals(5200, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent share = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Play\nhttps://example.com/game", share.getStringExtra(Intent.EXTRA_TEXT));
        // onOpenCallback fires as soon as the chooser starts, before any result arrives.
        assertEquals(List.of("open"), heard);

        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals(List.of("open", "share"), heard);
        wrapper.ll_Sharing_share("Play", "https://example.com/game");
        // RESULT_CANCELED maps to onDismissCallback instead of onShareCallback, and each new share
        // fires open again.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("open", "share", "open", "dismiss"), heard);
    }
}
