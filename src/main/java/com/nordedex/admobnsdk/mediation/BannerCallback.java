package com.nordedex.admobnsdk.mediation;

/**
 * Implemented by the game and handed to NSDKAdMob.AdMobMediation.init.
 */
public interface BannerCallback {
    void onBannerLoaded();

    void onBannerFailed(int errorCode);
}
