/*
 * Checks that s3eReachability_Wrapper reads the active network's flags on request and reports them
 * to its native callback on each connectivity broadcast, but only between register and unregister.
 * The shadow is bound by class name and replaces onReachabilityFlagsUpdated, recording each value
 * in reported. Network types are set through Robolectric's ConnectivityManager shadow.
 */
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.alrero.s3eactivity_extention.LLActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = s3eReachability_WrapperTest.Engine.class)
public class s3eReachability_WrapperTest {
    static final List<Integer> reported = new ArrayList<Integer>();

    @Implements(className = "s3eReachability_Wrapper")
    public static class Engine {
        @Implementation
        protected void onReachabilityFlagsUpdated(int flags) {
            reported.add(flags);
        }
    }

    @Test
    public void reportsEachConnectivityChangeUntilUnregistered() {
        LLActivity activity = Robolectric.buildActivity(LLActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        s3eReachability_Wrapper wrapper = new s3eReachability_Wrapper();
        wrapper.ll_reachabilityRegister();

        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
        // A direct read needs no broadcast: Wi-Fi gives 16 and Ethernet 2, and these reads add
        // nothing to reported.
        assertEquals(16, wrapper.ll_reachabilityGetFlags());
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_ETHERNET));
        assertEquals(2, wrapper.ll_reachabilityGetFlags());

        // Only the two broadcasts report: mobile gives 4 and no active network gives 0, hence the
        // list [4, 0].
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
        broadcast(activity);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(0, wrapper.ll_reachabilityGetFlags());
        broadcast(activity);
        assertEquals(List.of(4, 0), reported);

        // After unregistering, a further broadcast must leave the count at two.
        wrapper.ll_reachabilityUnregister();
        broadcast(activity);
        assertEquals(2, reported.size());
    }

    private static NetworkInfo network(int type) {
        // A connected, available network of the given type with subtype 0.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    private static void broadcast(Context context) {
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast to any registered receiver before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
