/*
 * Watches connectivity changes and reports the active network type to native code as a bit flag.
 * Registering attaches a NetworkReceiver to the loader activity. On each connectivity broadcast,
 * the receiver re-reads the active network and calls the native onReachabilityFlagsUpdated.
 * ll_reachabilityGetFlags polls the same mapping on demand and needs a prior register, since
 * register sets context.
 */
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cytelor.ixvitia.LoaderAPI;
import com.cytelor.ixvitia.LoaderActivity;

class s3eReachability_Wrapper
{
	private LoaderActivity context;
    private NetworkReceiver receiver;

	/**
	 * These are powers of two, so native code can test them as bits, although each report carries
	 * only one.
	 */
	private static final int RF_BLUETOOTH    = 1;
	private static final int RF_ETHERNET     = 2;
	private static final int RF_MOBILE       = 4;
	private static final int RF_MOBILE_DUN   = 8;
	private static final int RF_WIFI         = 16;
	private static final int RF_WIMAX        = 32;
	private static final int RF_VPN          = 64;

	public void ll_reachabilityRegister() {
        // Unregistering first means repeated register calls leave only one receiver attached.
        ll_reachabilityUnregister();

        // Create receiver
        context = LoaderAPI.getActivity();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkReceiver(this);
        context.registerReceiver(receiver, filter);
    }

	public void ll_reachabilityUnregister() {
        // context marks registration: it is non-null only between register and unregister, so a
        // second unregister does nothing.
        if (context != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
            context = null;
        }
    }

    public int ll_reachabilityGetFlags() {
        return getReachabilityFlags(getActiveNetworkInfo());
    }

    /** Posts network information to the native side. */
    private void onNetworkInfoReceived(NetworkInfo info) {
        onReachabilityFlagsUpdated(getReachabilityFlags(info));
    }

    /** Gets reachability flags from the network info. */
    private int getReachabilityFlags(NetworkInfo info) {
        // Returns exactly one flag, never a combination. It gives 0 when there is no active
        // network or its type is not listed, and TYPE_WIFI gives 16.
        int flags = 0;
        if(info != null)
        {
            switch(info.getType())
            {
                case ConnectivityManager.TYPE_BLUETOOTH:  flags = RF_BLUETOOTH; break;
                case ConnectivityManager.TYPE_MOBILE_DUN: flags = RF_MOBILE_DUN; break;
                case ConnectivityManager.TYPE_ETHERNET:   flags = RF_ETHERNET; break;
                case ConnectivityManager.TYPE_MOBILE:     flags = RF_MOBILE; break;
                case ConnectivityManager.TYPE_VPN:        flags = RF_VPN; break;
                case ConnectivityManager.TYPE_WIFI:       flags = RF_WIFI; break;
                case ConnectivityManager.TYPE_WIMAX:      flags = RF_WIMAX; break;
            }
        }
        return flags;
    }

    /** Sets reachability flags in native side. */
    private native void onReachabilityFlagsUpdated(int flags);

    /** Gets the active network info. */
    private NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connManager.getActiveNetworkInfo();
    }

    /** Used to receive network changes. */
    private class NetworkReceiver extends BroadcastReceiver {
        private s3eReachability_Wrapper parent;

        public NetworkReceiver(s3eReachability_Wrapper parent) {
            this.parent = parent;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's contents are ignored. The active network is queried fresh through the
            // enclosing wrapper's context.
            parent.onNetworkInfoReceived(getActiveNetworkInfo());
        }
    }
}
