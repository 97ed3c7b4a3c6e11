// Stand-in for the Google Mobile Ads SDK's rewarded video listener (see
// com.google.android.gms.ads.MobileAds).
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewarded(RewardItem reward);

    void onRewardedVideoAdClosed();
}
