// Stand-in for Google's consent SDK, part of an ad service this machine cannot have. An update
// succeeds when publisher ids are given and fails when none are; the location is unknown here unless
// a test sets locationInEeaOrUnknown to false.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private static ConsentInformation instance;
    public boolean locationInEeaOrUnknown = true;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        if (publisherIds == null || publisherIds.length == 0) {
            listener.onFailedToUpdateConsentInfo("No publisher ids");
        } else {
            listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN);
        }
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return locationInEeaOrUnknown;
    }
}
