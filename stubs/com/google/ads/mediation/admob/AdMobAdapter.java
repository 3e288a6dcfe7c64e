// Stand-in for the AdMob mediation adapter class of Google Mobile Ads (see MobileAds); only its
// class is used, as the key of a request's network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
