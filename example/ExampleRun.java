/*
 * Drives the extensions end to end under Robolectric and prints each result. It launches
 * LLActivity, then calls the device helper, the reachability wrapper, the URL check, the sharing
 * wrapper and the loading overlay in turn. The two nested shadow classes replace the wrappers'
 * engine callbacks with printing methods, so whatever an extension reports back shows up on
 * standard output. Steps that finish later are completed by idling the main looper or by handing
 * the activity a result directly.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.alrero.kickthebuddy.s3eSharing_Wrapper;
import com.alrero.s3eactivity_extention.LLActivity;
import com.alrero.s3eactivity_extention.LLOverlayLoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plays the engine's part: launches LLActivity as Android would, creates a few extensions as the
 * engine's extension loader would, calls their entries and prints what they return and what they
 * report back to the engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ExampleRun.EngineReachability.class, ExampleRun.EngineSharing.class})
public class ExampleRun {

    @Implements(className = "s3eReachability_Wrapper")
    public static class EngineReachability {
        @Implementation
        protected void onReachabilityFlagsUpdated(int flags) {
            System.out.println("engine hears onReachabilityFlagsUpdated(" + flags + ")");
        }
    }

    @Implements(s3eSharing_Wrapper.class)
    public static class EngineSharing {
        @Implementation
        protected void onOpenCallback() {
            System.out.println("engine hears onOpenCallback()");
        }

        @Implementation
        protected void onShareCallback() {
            System.out.println("engine hears onShareCallback()");
        }
    }

    @Test
    public void run() {
        LLActivity activity = Robolectric.buildActivity(LLActivity.class).setup().get();
        // True only if LLActivity.onCreate ran and stored this instance in selfInstance.
        System.out.println("LLActivity launched: " + (LLActivity.selfInstance == activity));

        ExtPlAndroidHelper helper = new ExtPlAndroidHelper();
        System.out.println("GetManufacturerName() = " + helper.GetManufacturerName());
        System.out.println("GetModelName() = " + helper.GetModelName());
        System.out.println("GetLocale() = " + helper.GetLocale());
        System.out.println("GetTimeZoneOffsetForTime(1719835200) = " + helper.GetTimeZoneOffsetForTime(1719835200));
        System.out.println("IsTablet() = " + helper.IsTablet());

        s3eReachability_Wrapper reachability = new s3eReachability_Wrapper();
        reachability.ll_reachabilityRegister();
        System.out.println("ll_reachabilityGetFlags() = " + reachability.ll_reachabilityGetFlags());
        // The connectivity broadcast only reaches the registered reachability receiver once the
        // main looper is idled on the next line, and only then does the shadowed
        // onReachabilityFlagsUpdated print.
        activity.sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        reachability.ll_reachabilityUnregister();

        System.out.println("ll_canOpenURL(\"mailto:someone@example.com\") = " + activity.ll_canOpenURL("mailto:someone@example.com"));

        s3eSharing_Wrapper sharing = new s3eSharing_Wrapper();
        sharing.ll_Sharing_share("Come and play", "https://example.com/game");
        // The share call starts a chooser for a result. peek leaves that chooser queued, and its
        // intent serves as the key for the result delivered next.
        android.content.Intent chooser = shadowOf(activity).peekNextStartedActivityForResult().intent;
        System.out.println("share chooser started: " + chooser.getAction());
        // RESULT_OK routed through the activity's onActivityResult makes the wrapper report a
        // share, which EngineSharing.onShareCallback prints.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);

        LLOverlayLoadingView overlay = new LLOverlayLoadingView(activity, null);
        // addContentView layers the overlay over the existing content at full size instead of
        // replacing that content.
        activity.addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        System.out.println("overlay placed over the activity, clickable: " + overlay.isClickable());
    }
}
