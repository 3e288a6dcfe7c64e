// Stand-in for the IronSource mediation SDK, an ad service this machine cannot have. Only the
// members s3eIronSource_Wrapper calls; every callback is posted to the main looper. init makes a
// rewarded video available, a load makes an interstitial ready, and showing one opens, shows and
// closes it at once; a shown video is no longer available until the next init, and a load before
// init reports to nobody. What the wrapper hands in is kept in public fields for a reader.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL }

    private static final String TAG = "IronSource";
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;

    public static String appKey;
    public static Boolean consent;
    public static boolean paused;
    /** False: the next videos are closed before their reward, as a user may do. */
    public static boolean rewardVideos = true;

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setAdaptersDebug(boolean enabled) {
        Log.d(TAG, "adapters debug " + enabled);
    }

    public static void shouldTrackNetworkState(Activity activity, boolean track) {
        Log.d(TAG, "track network state " + track);
    }

    public static void init(Activity activity, String key, AD_UNIT... units) {
        appKey = key;
        post(() -> rewardedVideoListener.onRewardedVideoAvailabilityChanged(true));
    }

    public static void loadInterstitial() {
        post(() -> {
            interstitialReady = true;
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdReady();
            }
        });
    }

    public static void showInterstitial() {
        post(() -> {
            if (!interstitialReady) {
                interstitialListener.onInterstitialAdShowFailed(new IronSourceError());
                return;
            }
            interstitialReady = false;
            interstitialListener.onInterstitialAdOpened();
            interstitialListener.onInterstitialAdShowSucceeded();
            interstitialListener.onInterstitialAdClosed();
        });
    }

    public static void showRewardedVideo() {
        post(() -> {
            rewardedVideoListener.onRewardedVideoAdOpened();
            rewardedVideoListener.onRewardedVideoAdStarted();
            rewardedVideoListener.onRewardedVideoAdEnded();
            if (rewardVideos) {
                rewardedVideoListener.onRewardedVideoAdRewarded(new Placement());
            }
            rewardedVideoListener.onRewardedVideoAdClosed();
            rewardedVideoListener.onRewardedVideoAvailabilityChanged(false);
        });
    }

    public static void onPause(Activity activity) {
        paused = true;
    }

    public static void onResume(Activity activity) {
        paused = false;
    }

    public static void setConsent(boolean consentGiven) {
        consent = consentGiven;
    }
}
