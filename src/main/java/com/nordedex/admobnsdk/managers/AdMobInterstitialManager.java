/*
 * Keeps one AdMob interstitial for the ad unit named in the app's resources and reports its events
 * to the game's InterstitialCallback. Each load builds a new InterstitialAd. When that ad closes,
 * its listener tells the game and starts the next load with the same activity, so a fresh ad is
 * requested after every show. The activity of the last load is also the one used to count shown
 * ads.
 */
package com.nordedex.admobnsdk.managers;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nordedex.admobnsdk.NSDKAdMob;
import com.nordedex.admobnsdk.mediation.InterstitialCallback;
import com.nordedex.admobnsdk.utils.NSDKGeneralUtil;
import com.nordedex.admobnsdk.utils.NSDKUtils;

/**
 * Loads and shows the AdMob interstitial of the ad unit in the string resource
 * admob_interstitial_id, and tells the game's callback. One per process.
 */
public class AdMobInterstitialManager {

    private static AdMobInterstitialManager sInstance;
    private InterstitialAd mInterstitialAd;
    private InterstitialCallback mInterstitialCallback;
    /**
     * Set by each load; showInterstitialAd counts the ad in this activity's preferences.
     */
    private Activity mActivity;

    public static synchronized AdMobInterstitialManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdMobInterstitialManager();
        }
        return sInstance;
    }

    public void setInterstitialCallback(InterstitialCallback interstitialCallback) {
        mInterstitialCallback = interstitialCallback;
    }

    public void loadAdMobMediationInterstitial(final Activity activity) {
        mActivity = activity;
        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(NSDKGeneralUtil.getResString(activity, "admob_interstitial_id"));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                NSDKAdMob.AdMobMediation.loaded_network_interstitial = interstitialAd.getMediationAdapterClassName();
                NSDKUtils.log("e", "AdMobInterstitialManager :: loaded from " + NSDKAdMob.AdMobMediation.loaded_network_interstitial);
                if (mInterstitialCallback != null) {
                    mInterstitialCallback.onInterstitialLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                NSDKUtils.log("e", "AdMobInterstitialManager :: failed to load - " + errorCode);
                if (mInterstitialCallback != null) {
                    mInterstitialCallback.onInterstitialFailed(errorCode);
                }
            }

            @Override
            public void onAdClosed() {
                if (mInterstitialCallback != null) {
                    mInterstitialCallback.onInterstitialClosed();
                }
                // Reloads right after closing, because a shown interstitial cannot be shown again.
                loadAdMobMediationInterstitial(activity);
            }
        });
        // Held before loadAd, so availability checks look at the newest request.
        mInterstitialAd = interstitialAd;
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /** True while a loaded interstitial is not yet shown. */
    public boolean isInterstitialAvailable() {
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    public void showInterstitialAd() {
        if (isInterstitialAvailable()) {
            // The count happens when the show is asked for, before the SDK displays anything.
            NSDKGeneralUtil.countAdShown(mActivity);
            mInterstitialAd.show();
        }
    }

    public void onDestroy() {
        // Drops the ad, so isInterstitialAvailable is false until the next load; the game must
        // load again before it can show.
        mInterstitialAd = null;
    }
}
