package com.nordedex.admobnsdk.mediation;

/**
 * Implemented by the game and handed to NSDKAdMob.AdMobMediation.init.
 */
public interface VideoCallback {
    void onVideoLoaded();

    void onVideoFailed(int errorCode);

    void onVideoRewarded(String type, int amount);

    void onVideoClosed();
}
