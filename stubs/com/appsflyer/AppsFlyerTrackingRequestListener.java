// Stand-in for the AppsFlyer SDK's tracking request listener (see AppsFlyerLib).
package com.appsflyer;

public interface AppsFlyerTrackingRequestListener {
    void onTrackingRequestSuccess();
    void onTrackingRequestFailure(String error);
}
