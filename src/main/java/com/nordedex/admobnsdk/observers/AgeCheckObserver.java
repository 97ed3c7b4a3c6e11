package com.nordedex.admobnsdk.observers;

/**
 * Implemented by the game and handed to NSDKAdMob.AdMobMediation.checkAgeEligibility.
 */
public interface AgeCheckObserver {
    /**
     * @param isEligible true when the player is older than 13.
     */
    void onAgeCheck(boolean isEligible);
}
