/*
 * Builds and loads one AdMob banner view at a time for the ad unit named in the app's resources,
 * and reports the result to the game's BannerCallback. The size comes from setBannerAdSize or, in
 * the second load method, from a custom width and height. Each load replaces the held view with a
 * new one and clears the loaded flag until that view's listener sees success. The game takes the
 * view from getmBannerAdView and places it itself.
 */
package com.nordedex.admobnsdk.managers;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nordedex.admobnsdk.NSDKAdMob;
import com.nordedex.admobnsdk.mediation.BannerCallback;
import com.nordedex.admobnsdk.utils.NSDKGeneralUtil;
import com.nordedex.admobnsdk.utils.NSDKUtils;

/**
 * Makes and loads the AdMob banner view of the ad unit in the string resource admob_banner_id. The
 * game adds the view to its own layout. One per process.
 */
public class AdMobBannerManager {

    /** The standard sizes, by the ids that setBannerAdSize takes; an unknown id gives BANNER. */
    private static final AdSize[] BANNER_SIZES = {AdSize.BANNER, AdSize.LARGE_BANNER, AdSize.MEDIUM_RECTANGLE,
            AdSize.FULL_BANNER, AdSize.LEADERBOARD, AdSize.SMART_BANNER};

    private static AdMobBannerManager sInstance;
    private AdView mBannerAdView;
    private BannerCallback mBannerCallback;
    /**
     * Used by the one-argument load; the custom-size load leaves it unchanged.
     */
    private AdSize mBannerAdSize = AdSize.BANNER;
    private boolean mBannerLoaded;

    public static synchronized AdMobBannerManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdMobBannerManager();
        }
        return sInstance;
    }

    public void setBannerCallback(BannerCallback bannerCallback) {
        mBannerCallback = bannerCallback;
    }

    public void setBannerAdSize(int size_id) {
        // Indexes BANNER_SIZES: 2 gives MEDIUM_RECTANGLE and 5 gives SMART_BANNER, while -1 or 6
        // fall back to BANNER.
        mBannerAdSize = size_id >= 0 && size_id < BANNER_SIZES.length ? BANNER_SIZES[size_id] : AdSize.BANNER;
    }

    public AdView getmBannerAdView() {
        return mBannerAdView;
    }

    public boolean isBannerLoaded() {
        return mBannerLoaded;
    }

    public void loadAdMobMediationBanner(Activity activity) {
        loadBanner(activity, mBannerAdSize);
    }

    /** Loads a banner of a custom size, in dp. */
    public void loadAdMobMediationBanner(Activity activity, int width, int height) {
        loadBanner(activity, new AdSize(width, height));
    }

    private void loadBanner(Activity activity, AdSize adSize) {
        final AdView bannerAdView = new AdView(activity);
        bannerAdView.setAdSize(adSize);
        bannerAdView.setAdUnitId(NSDKGeneralUtil.getResString(activity, "admob_banner_id"));
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mBannerLoaded = true;
                // Reads the adapter from the view that loaded, captured locally, rather than from
                // mBannerAdView, which a later load may have replaced.
                NSDKAdMob.AdMobMediation.loaded_network_banner = bannerAdView.getMediationAdapterClassName();
                NSDKUtils.log("e", "AdMobBannerManager :: loaded from " + NSDKAdMob.AdMobMediation.loaded_network_banner);
                // The callback is read when the event arrives, so one set after the load started
                // is still told.
                if (mBannerCallback != null) {
                    mBannerCallback.onBannerLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                NSDKUtils.log("e", "AdMobBannerManager :: failed to load - " + errorCode);
                if (mBannerCallback != null) {
                    mBannerCallback.onBannerFailed(errorCode);
                }
            }
        });
        // The flag and the held view switch before loadAd, so isBannerLoaded is false and
        // getmBannerAdView returns the new view until this request succeeds.
        mBannerLoaded = false;
        mBannerAdView = bannerAdView;
        bannerAdView.loadAd(new AdRequest.Builder().build());
    }
}
