package com.nordedex.admobnsdk.mediation;

/**
 * Implemented by the game and handed to NSDKAdMob.AdMobMediation.init.
 */
public interface InterstitialCallback {
    void onInterstitialLoaded();

    void onInterstitialFailed(int errorCode);

    void onInterstitialClosed();
}
