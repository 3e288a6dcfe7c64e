package com.alrero.s3eironsource_wrapper;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.alrero.s3eactivity_extention.LLActivity;
import com.alrero.s3eactivity_extention.util.LLInterfaces;

/**
 * Bridges the IronSource SDK to native code. Public ll_ methods always forward to the shared
 * Singleton instance, whichever wrapper object they are called on.
 */
public class s3eIronSource_Wrapper {

    private static final String TAG = "s3eIronSource";
    private static final boolean TEST = false;
    private static Object _activity = null;
    private static s3eIronSource_Wrapper instanceTest;
	
	private static LLInterfaces.ILLActivityListener _activityListener = new LLInterfaces.ILLActivityListener() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }

        @Override
        public void onPause() {
            IronSource.onPause(LLActivity.selfInstance);
        }

        @Override
        public void onResume() {
            IronSource.onResume(LLActivity.selfInstance);
        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }
    };
	
	private boolean _isInterstitialAvalaible;
	private boolean _isVideoAvalaible;
	private boolean _videoStarted;
    private boolean _videoCompleted;
	
    public LLInterfaces.ILLActivityListener getActivityListener() {
        return _activityListener;
    }

    private static s3eIronSource_Wrapper getInstance() {
        return Singleton.getInstance();
    }

    /**
     * Holder idiom: the instance is built when getInstance is first called, and the JVM's class
     * initialisation makes that thread-safe. Building it registers with LLActivity.selfInstance,
     * so that activity must exist before any ll_ call.
     */
    private static class Singleton {
        private static final s3eIronSource_Wrapper instance = new s3eIronSource_Wrapper();

        private static s3eIronSource_Wrapper getInstance() {
            return s3eIronSource_Wrapper.Singleton.instance;
        }
    }

	public s3eIronSource_Wrapper() {
		Log.d(TAG, "Start LLSupersonicManager");

		// Registration is what forwards the host activity's pause and resume to IronSource. Every
		// wrapper object shares the one listener, so the activity holds it once.
		LLActivity.selfInstance.AddHandler(_activityListener);

		_isVideoAvalaible = false;
		_isInterstitialAvalaible = false;
	}

	private void initialize(Activity activity, String supersonicAppId) {
		Log.d(TAG, "Initialize");
	
        // Listeners are set before init so that callbacks raised by init's loading are not lost.
        IronSource.setInterstitialListener(_interstitialListener);
        IronSource.setRewardedVideoListener(_rewardedVideoListener);
        IronSource.setAdaptersDebug(true);

        IronSource.shouldTrackNetworkState(activity, true);
        IronSource.init(activity, supersonicAppId, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
        // Skip the load when an interstitial is already marked ready.
        if (!_isInterstitialAvalaible) {
            IronSource.loadInterstitial();
        }
	}

    private void fetchInterstitial()
    {
        if (!_isInterstitialAvalaible) {
            IronSource.loadInterstitial();
        }
    }

	/**
	 * These are implemented in the native library. Each must be bound before its SDK callback
	 * fires, or the call throws UnsatisfiedLinkError.
	 */
	private native void onVideoClicked();
	private native void onInterstitialClicked();

	private native void onInterstitialDidPresent(boolean success);
    private native void onInterstitialDidDismiss();

    private native void onVideoDidPresent(boolean success);
    private native void onVideoDidDismiss(boolean rewarded);

	private native void onVideoAvailabilityChanged(boolean isAvailable);


	private boolean isInterstitialAvailable() {
		return _isInterstitialAvalaible;
	}

	private boolean isVideoAvailable() {
		Log.d(TAG, "Is Video AD available - " + _isVideoAvalaible);
		return _isVideoAvalaible;
	}

	private void showInterstitial() {
		if (_isInterstitialAvalaible) {
			_isInterstitialAvalaible = false;
			IronSource.showInterstitial();
		}
	}

	private void showVideoAd() {
		// When no video is cached as available this does nothing, and no callback reaches the
		// native side.
		if (_isVideoAvalaible) {
            IronSource.showRewardedVideo();
        }
	}

	private Activity getCurrentActivity() {
        return LLActivity.selfInstance;
	}
	
	private void setConsent(boolean isGDPRConsentReceived) {
        IronSource.setConsent(isGDPRConsentReceived);
    }
    
	private void validateIntegration()
	{
		IntegrationHelper.validateIntegration(getCurrentActivity());
	}

    private InterstitialListener _interstitialListener = new InterstitialListener() {
        /**
         * Invoked when InterstitialAd ready to be shown after load function
         */
        @Override
        public void onInterstitialAdReady() {
            Log.d(TAG, "InterstitialAdReady");
            _isInterstitialAvalaible = true;
        }

        /**
         * invoked when there is no Interstitial Ad available
         * after calling load function.
         */
        @Override
        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
            Log.d(TAG, "onInterstitialAdLoadFailed");
            _isInterstitialAvalaible = false;
            // A load failure requests a new load at once, with no delay or retry limit. Repeated
            // failures keep loading.
            IronSource.loadInterstitial();
        }

        /**
         * Invoked when the Interstitial Ad Unit has opened
         */
        @Override
        public void onInterstitialAdOpened() {

        }

        /**
         * Invoked when the ad is shown
         */
        @Override
        public void onInterstitialAdShowSucceeded() {
            Log.d(TAG, "onInterstitialAdShowSucceeded(success)");
            onInterstitialDidPresent(true);
        }

        /**
         * Invoked when the ad failed to show.
         */
        @Override
        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
            Log.d(TAG, "onInterstitialAdShowFailed");
            onInterstitialDidPresent(false);
        }

        /**
         * Invoked when end user clicked on the interstitial ad
         */
        @Override
        public void onInterstitialAdClicked() {
            Log.d(TAG, "onInterstitialAdClicked");
            onInterstitialClicked();
        }

        /**
         * Invoked when the interstitial ad closed and the user went back to the application screen.
         */
        @Override
        public void onInterstitialAdClosed() {
            Log.d(TAG, "onInterstitialAdClosed");
            // The reload runs before the native side hears of the dismissal, and only if no
            // interstitial is marked ready.
            if (!_isInterstitialAvalaible) {
                IronSource.loadInterstitial();
            }
            onInterstitialDidDismiss();
        }
    };


    private RewardedVideoListener _rewardedVideoListener = new RewardedVideoListener() {
        /**
         Called when the video ad is opened.
         */
        @Override
        public void onRewardedVideoAdOpened() {
            Log.d(TAG, "onRewardedVideoAdOpened");
            _videoStarted = true;
            onVideoDidPresent(true);
        }

        /**
         Called when the video ad finished playing or the user has closed the ad.
         */
        @Override
        public void onRewardedVideoAdClosed() {
            Log.d(TAG, "onRewardedVideoAdClosed");
            // A rewarded video has already sent onVideoDidDismiss(true); only a video closed
            // without reward is reported here, so each video is dismissed once.
            if (!_videoCompleted) {
                onVideoDidDismiss(false);
            }
            // Both flags are reset here so the next video starts from a clean state.
            _videoCompleted = false;
            _videoStarted = false;
        }

        /**
         Invoked when there is a change in the ad availability status.
         */
        @Override
        public void onRewardedVideoAvailabilityChanged(boolean b) {
            Log.d(TAG, "onRewardedVideoAvailabilityChanged = " + b);
            // The SDK value is cached so isVideoAvailable and showVideoAd can answer without
            // querying the SDK.
            _isVideoAvalaible = b;
            onVideoAvailabilityChanged(_isVideoAvalaible);
        }

        /**
         Called when the video ad starts playing.
         */
        @Override
        public void onRewardedVideoAdStarted() {
        }

        /**
         Invoked when the video ad finishes playing.
         */
        @Override
        public void onRewardedVideoAdEnded() {
        }

        /**
         Invoked when the user completed the video and should be rewarded.
         */
        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            Log.d(TAG, "onRewardedVideoAdRewarded");
            // Marks completion so the close callback can tell a finished video from an abandoned
            // one.
            _videoCompleted = true;
            onVideoDidDismiss(true);
        }

        /**
         Invoked when an Ad failed to display.
         */
        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
            Log.d(TAG, "onRewardedVideoAdShowFailed");
            onVideoDidPresent(false);
        }

        /**
         Invoked when the end user clicked on the RewardedVideo Ad
         */
        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            Log.d(TAG, "onRewardedVideoClicked");
            onVideoClicked();
        }
    };




	public void ll_IronSource_initialize(String appID) {
		Log.d(TAG, "s3e initialize with ID: " + appID);
		getInstance().initialize(LLActivity.selfInstance, appID);
	}

    public void ll_IronSource_showInterstitial() {
		getInstance().showInterstitial();
	}

    public void ll_IronSource_fetchInterstitial() {
		Log.d(TAG, "s3e fetch interstitial");
		getInstance().fetchInterstitial();
	}

	public boolean ll_IronSource_isInterstitialAvailable() {
		return getInstance().isInterstitialAvailable();
	}

	public void ll_IronSource_showVideoAd() {
		getInstance().showVideoAd();
	}

	public boolean ll_IronSource_isVideoAvailable() {
		return getInstance().isVideoAvailable();
	}

	public void ll_IronSource_ValidateIntegration() {
		getInstance().validateIntegration();
	}

    public void ll_IronSource_setConsent(boolean isGDPRConsentReceived) {
        getInstance().setConsent(isGDPRConsentReceived);
    }

    public void ll_IronSource_initializeTest(Activity activity, String supersonicAppId) {
    }

}
