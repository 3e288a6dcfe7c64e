/*
 * Wraps a Google Mobile Ads banner and consent lookup for a native host, which calls the public
 * ll_AdMob_ entry points and gets results back through the native callbacks. Most view work is
 * posted to the UI thread of LLActivity.selfInstance. There the AdView is placed inside a
 * PopupWindow, which is shown over the activity's decor view at a gravity picked from the position
 * code. Two flags, _bannerLoad and _bannerShow, link the caller's show and hide requests to the
 * asynchronous ad load. A show request made before loading finishes is therefore applied when
 * onAdLoaded fires. A banner must be created before show, hide or reposition calls have any
 * effect.
 */
package com.alrero.s3eadmob_wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.alrero.s3eactivity_extention.LLActivity;
import com.alrero.s3eactivity_extention.util.LLInterfaces;

public class s3eAdMob_Wrapper {
    private static final String TAG = "s3eAdMob";
    private static final boolean TEST = false;
    private static Object _activity;
    private static s3eAdMob_Wrapper instanceTest = null;

    /**
     * Get the wrapper singleton
     */
    public static s3eAdMob_Wrapper getInstance() { return Singleton.getInstance(); }

    /**
     * Current banner, or null before the first create and after destroyBanner; the show, hide and
     * position paths read it.
     */
    private AdView _banner;
    /**
     * Holds _banner as its content view; it is rebuilt on every create so that its size follows
     * the new ad size.
     */
    private PopupWindow _popupWindow;
    /**
     * Set by the unitId overloads of createBanner and reused when resizeBanner rebuilds the
     * banner.
     */
    private String _unitId;
    /**
     * Added to every later ad request; stays null until set with a true flag, and a false flag
     * leaves any earlier list in place.
     */
    private String[] _testDevicesIDs;
    /**
     * True only from a successful onAdLoaded until the next create, destroy or load failure.
     */
    private boolean _bannerLoad;
    /**
     * Records what the caller asked for, not what is on screen; destroyBanner does not clear it,
     * so a rebuilt banner keeps the wish.
     */
    private boolean _bannerShow;
    private boolean _isLocationInEeaOrUnknown;
    private BannerPosition _currentPosition;

    s3eAdMob_Wrapper()
    {
        Log.d(TAG, "Start s3eAdMob_Wrapper");
        // Cautious default that is reported until a consent update succeeds.
        _isLocationInEeaOrUnknown = true;
    }

    private void initialize(String appId)
    {
        Log.d(TAG, "Initialize with ID: " + appId);
        // A null or empty app ID skips MobileAds.initialize and only logs.
        if (appId != null && !appId.isEmpty())
            MobileAds.initialize(getApplicationContext(), appId);
    }

    private void createBanner(String unitId, int sizeType, int positionType, boolean isGDPRConsentReceived) {
        Log.d(TAG, "CreateBanner with UnitID: " + unitId);
        _unitId = unitId;
        createBanner(getActivity(), sizeType, positionType, isGDPRConsentReceived);
    }

    private void createBanner(String unitId, AdSize size, int positionType, boolean isGDPRConsentReceived) {
        Log.d(TAG, "CreateBanner with UnitID: " + unitId);
        _unitId = unitId;
        createBanner(getActivity(), size, positionType, isGDPRConsentReceived);
    }

    private void setTestDevicesIDs(boolean isTestDevicesNeeded, String[] testDevicesIDs) {
        if ( isTestDevicesNeeded ) {
            _testDevicesIDs = testDevicesIDs;
        }
    }

    /**
     * Rebuilds the banner with the stored _unitId; does nothing if no banner exists yet.
     */
    private void resizeBanner(int newSizeType, int newPositionType, boolean isGDPRConsentReceived) {
        if(_banner != null) {
            boolean tempBannerShow = _bannerShow;
            createBanner(getActivity(), newSizeType, newPositionType, isGDPRConsentReceived);
            // The new banner is not loaded yet, so this showBanner only sets _bannerShow; the
            // popup appears once onAdLoaded calls showBanner again.
            if (tempBannerShow) {
                showBanner();
            }
        }
    }

    private void setPositionBanner(int newPositionType){
        if(_banner != null) {
            // newPositionType is used as a BannerPosition ordinal and must be in range, or
            // indexing throws.
            _currentPosition = BannerPosition.values()[newPositionType];
            if ( _bannerShow ) {
                // A showing popup ignores showAtLocation, so it is dismissed first to move it.
                _popupWindow.dismiss();
                showPopUpWindow( getActivity(), _currentPosition);
            }
        }
    }

    private void showBanner() {
        _bannerShow = true;
        // Before loading completes, only the flag is recorded.
        if (_bannerLoad) {
            _banner.setVisibility(View.VISIBLE);// ad is only responding to this call after is loaded
            // Guards against calling showAtLocation on a popup that is already showing; resume
            // pairs with the pause in hideBanner.
            if ( !_popupWindow.isShowing() ) {
                showPopUpWindow( getActivity(), _currentPosition );
                _banner.resume();
            }
        }
    }
    private void hideBanner() {
        // Clearing the flag first also stops a pending load from showing the banner later in
        // onAdLoaded.
        _bannerShow = false;
        if (_banner != null) {
            _banner.setVisibility(View.GONE);
            _popupWindow.dismiss();
            _banner.pause();
        }
    }

    /**
     * Asynchronous: both listener paths report to the native side, and a failure passes the
     * previous value, which is true if no update has ever succeeded.
     */
    private void updateConsentInfo(String[] publisherIDs) {
        final ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());
        consentInformation.requestConsentInfoUpdate(publisherIDs, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                _isLocationInEeaOrUnknown = consentInformation.isRequestLocationInEeaOrUnknown();
                s3eAdMob_Wrapper.this.onConsentInfoUpdated(true, _isLocationInEeaOrUnknown);
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                Log.d(TAG, "onFailedToUpdateConsentInfo "+ errorDescription);
                s3eAdMob_Wrapper.this.onConsentInfoUpdated(false, _isLocationInEeaOrUnknown);
            }
        });
    }

    /**
     * The first argument tells whether the update succeeded; the second is the stored EEA flag.
     */
    private native void onConsentInfoUpdated(boolean updated, boolean isLocationInEeaOrUnknown);

    private static Context getApplicationContext() {
        return LLActivity.selfInstance.getApplicationContext();
    }

    private static LLActivity getActivity() {
        return LLActivity.selfInstance;
    }

    private void createBanner(final LLActivity activity, int sizeType, int positionType, boolean isGDPRConsentReceived) {
        // sizeType is a BannerSize ordinal; for example, both smart banner constants map to
        // AdSize.SMART_BANNER.
        AdSize adSize = getBannerAdSizeType(BannerSize.values()[sizeType]);
        createBanner(activity, adSize, positionType, isGDPRConsentReceived);
    }

    private void createBanner(final LLActivity activity, AdSize size, int positionType, boolean isGDPRConsentReceived) {
        // The old banner is torn down first so that its popup is dismissed before _popupWindow is
        // replaced.
        if (_banner != null)
            destroyBanner();

        // Registers _activityListener, whose onDestroy calls destroyBanner.
        activity.AddHandler(_activityListener);
        _bannerLoad = false;
        _banner = new AdView(activity);
        _banner.setAdUnitId(_unitId);
        _banner.setAdListener(_adListener);
        // Kept hidden until showBanner runs after a successful load.
        _banner.setVisibility(View.GONE);
        _banner.setAdSize(size);
        _currentPosition = BannerPosition.values()[positionType];
        // Must come after setAdSize, because createPopupWindow sizes itself from
        // _banner.getAdSize().
        createPopupWindow(activity);

        // start an ad request
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        if ( _testDevicesIDs != null ) {
            for (int i = 0; i < _testDevicesIDs.length; i++) {
                adRequestBuilder.addTestDevice(_testDevicesIDs[i]);
            }
        }
        // Non-personalized ads are the result whenever the caller passes false, including when
        // consent is simply unknown.
        if ( !isGDPRConsentReceived ) {
            // Request non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        AdRequest adRequest = adRequestBuilder.build();
        Log.d(TAG,"This device will receive test ads = " +adRequest.isTestDevice(getApplicationContext()));
        _banner.loadAd(adRequest);
    }

    private void createPopupWindow(final Activity activity) {
        // A smart banner spans the screen width; other sizes convert their dp width to pixels
        // using the activity's density.
        int popUpWindowWidth = _banner.getAdSize().equals(AdSize.SMART_BANNER) ? LinearLayout.LayoutParams.MATCH_PARENT : _banner.getAdSize().getWidthInPixels(activity);
        int popUpWindowHeight = _banner.getAdSize().getHeightInPixels(activity);

        _popupWindow = new PopupWindow(_banner, popUpWindowWidth, popUpWindowHeight);

        // Copies the activity's system UI flags to the popup content so the popup keeps the same
        // bars hidden or shown.
        int visibilityFlags = activity.getWindow().getDecorView().getSystemUiVisibility();
        _popupWindow.getContentView().setSystemUiVisibility(visibilityFlags);
    }

    private void showPopUpWindow(Activity activity, BannerPosition positionType) {
        View rootView = activity.getWindow().getDecorView().getRootView();
        int layoutGravity = getLayoutGravityForPositionCode(positionType);
        // Zero offsets, so gravity alone places the popup against the root view.
        _popupWindow.showAtLocation(rootView, layoutGravity, 0, 0);
    }

    private static int getLayoutGravityForPositionCode(BannerPosition bannerPosition)
    {
        // Used for AdPositionTop and for any position not listed below.
        int layoutGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        switch (bannerPosition) {
            case AdPositionTopLeft:
                layoutGravity = Gravity.TOP | Gravity.LEFT; //align top + left
                break;
            case AdPositionTopRight:
                layoutGravity = Gravity.TOP | Gravity.RIGHT; //align top + right
                break;
            case AdPositionBottom:
                layoutGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL; //align bottom + center
                break;
            case AdPositionBottomLeft:
                layoutGravity = Gravity.BOTTOM | Gravity.LEFT; //align bottom + left
                break;
            case AdPositionBottomRight:
                layoutGravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
        }
        return layoutGravity;
    }

    private AdSize getBannerAdSizeType(BannerSize bannerSize) {
        AdSize size;
        switch (bannerSize) {
            case BannerType:
                size = AdSize.BANNER;
                break;
            case LargeBannerType:
                size = AdSize.LARGE_BANNER;
                break;
            case MediumRectangleType:
                size = AdSize.MEDIUM_RECTANGLE;
                break;
            case FullBannerType:
                size = AdSize.FULL_BANNER;
                break;
            case LeaderboardType:
                size = AdSize.LEADERBOARD;
                break;
            case SkyscraperType:
                size = AdSize.WIDE_SKYSCRAPER;
                break;
            case SmartBannerPortraitType:
            case SmartBannerLandscapeType:
                size = AdSize.SMART_BANNER;
                break;
            case FluidType:
                size = AdSize.FLUID;
                break;
            case InvalidType:
                // InvalidType yields a 0 by 0 size instead of falling back to BANNER.
                size = new AdSize(0, 0);
                break;
            default:
                // Reached only by BannerSize constants not listed above.
                size = AdSize.BANNER;
                break;
        }
        return size;
    }

    private void destroyBanner() {
        if(_banner != null) {
            // The popup is dismissed and the view detached before destroy, so no window still
            // holds a destroyed AdView.
            _popupWindow.dismiss();
            ViewParent parentView = _banner.getParent();
            if (parentView != null && parentView instanceof ViewGroup) {
                ((ViewGroup) parentView).removeView(_banner);
            }
            _banner.destroy();
            _banner = null;
            _bannerLoad = false;
        }
    }


    public void ll_AdMob_initialize(String appID) {
        Log.d(TAG, "s3e initialize with ID: " + appID);
        s3eAdMob_Wrapper.this.initialize(appID);
    }

    public void ll_AdMob_initializeTest(Activity activity, String appID) {
    }


    public void ll_AdMob_createBanner(final String unitId, final int sizeType, final int positionType, final boolean isGDPRConsentReceived) {
        Log.d(TAG, "s3e create banner with UnitID: " + unitId + ", SizeType: " + sizeType + ", PositionType: " + positionType);
        // Creation touches views, so it is posted to the UI thread; the call returns before the
        // banner exists.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s3eAdMob_Wrapper.this.createBanner(unitId, sizeType, positionType, isGDPRConsentReceived);
            }
        });
    }

    public void ll_AdMob_createBannerWithSize(final String unitId, final int bannerWidth, final int bannerHeight, final int positionType, final boolean isGDPRConsentReceived) {
        Log.d(TAG, "s3e create banner with UnitID: " + unitId + ", Banner width: " + bannerWidth + " height: " + bannerHeight + ", PositionType: " + positionType);
        int width = bannerWidth;
        int height = bannerHeight;
        if (width > 0) {
            // Converts pixels to dp: 640 px at 320 dpi gives 640 * 160 / 320 = 320. Multiplying
            // first keeps precision, and integer division truncates. Zero and negative values,
            // such as the AdSize full-width constant, pass through unchanged.
            width = width * DisplayMetrics.DENSITY_DEFAULT / getApplicationContext().getResources().getDisplayMetrics().densityDpi;
        }
        if (height > 0) {
            height = height * DisplayMetrics.DENSITY_DEFAULT / getApplicationContext().getResources().getDisplayMetrics().densityDpi;
        }
        final int scaledWidth = width;
        final int scaledHeight = height;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s3eAdMob_Wrapper.this.createBanner(unitId, new AdSize(scaledWidth, scaledHeight), positionType, isGDPRConsentReceived);
            }
        });
    }

    public void ll_AdMob_setTestDevicesIDs(boolean isTestDevicesNeeded, final String[] testDevicesIDs) {
        Log.d(TAG, "s3e set test devices IDs:");
        // testDevicesIDs must be non-null even when isTestDevicesNeeded is false, because it is
        // iterated before the flag is checked.
        for(String item: testDevicesIDs) {
            Log.d(TAG, "s3e test device ID:" + item);
        }
        setTestDevicesIDs(isTestDevicesNeeded, testDevicesIDs);
    }

    public void ll_AdMob_showBanner() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s3eAdMob_Wrapper.this.showBanner();
            }
        });
    }

    public void ll_AdMob_hideBanner() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s3eAdMob_Wrapper.this.hideBanner();
            }
        });
    }

    public void ll_AdMob_removeBanner() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s3eAdMob_Wrapper.this.destroyBanner();
            }
        });
    }

    /**
     * Reads the flag directly on the caller's thread, so a load that has just finished may not be
     * seen yet.
     */
    public boolean ll_AdMob_isBannerAvailable()
    {
        return this._bannerLoad;
    }

    public void ll_AdMob_updateConsentInfo(String[] publisherIDs)
    {
        // Not posted to the UI thread; the listener callbacks run wherever the consent SDK
        // delivers them.
        updateConsentInfo(publisherIDs);
    }

    public boolean ll_AdMob_isLocationInEeaOrUnknown()
    {
        return this._isLocationInEeaOrUnknown;
    }

    // the user clicked an ad
    private native void onAdBannerClicked();

    /**
     * Called once per load attempt, with true from onAdLoaded and false from onAdFailedToLoad.
     */
    private native void onAdLoadingCompleted(boolean loadingSuccess);

    private LLInterfaces.ILLActivityListener _activityListener = new LLInterfaces.ILLActivityListener() {
        // Returning false leaves activity results to other handlers.
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) { return false; }
        public void onResume() {}
        public void onPause() {}
        public void onStop() {}
        public void onDestroy() {
            destroyBanner();
        }
    };

    public LLInterfaces.ILLActivityListener getActivityListener() { return _activityListener;}

    //region AdListener
    private AdListener _adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            Log.d(TAG, "On AD loaded");
            // Set before showBanner, because showBanner acts only when the banner is loaded.
            _bannerLoad = true;
            if(_bannerShow) {
                showBanner();
            }
            onAdLoadingCompleted(true);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Log.d(TAG, "On AD failed to loaded with errorCode: " + String.valueOf(errorCode));
            // _bannerShow is kept, so the banner is not shown again until a new create loads
            // successfully.
            _bannerLoad = false;
            _banner.setVisibility(View.GONE);
            onAdLoadingCompleted(false);
        }

        @Override
        public void onAdOpened() {
            Log.d(TAG, "On AD opened");
        }

        @Override
        public void onAdLeftApplication() {
            Log.d(TAG, "On AD left application");
            // Leaving the app is the only event reported to the native side as a click.
            onAdBannerClicked();
        }

        @Override
        public void onAdClosed() {
            Log.d(TAG, "On AD closed");
        }
    };

    /**
     * Holder idiom: the instance is built when Singleton is first used, and JVM class
     * initialization makes that one-time and thread-safe.
     */
    private static class Singleton {
        private static final s3eAdMob_Wrapper instance = new s3eAdMob_Wrapper();

        private static s3eAdMob_Wrapper getInstance() {
            return instance;
        }
    }
}
