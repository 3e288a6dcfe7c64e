// Stand-in for Google Mobile Ads, an ad service this machine cannot have. Only the members
// s3eAdMob_Wrapper calls: initialization keeps the app id.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static String appId;

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }
}
