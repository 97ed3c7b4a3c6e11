// Stand-in for the Google Mobile Ads SDK's rewarded video (see com.google.android.gms.ads.MobileAds).
// It loads as InterstitialAd does; show() acts only on a loaded ad, which opens, grants one
// "reward" and closes at once. No video plays, so pause and resume have nothing to hold.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        final boolean served = adUnitId != null && !adUnitId.isEmpty();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                loaded = served;
                if (served) {
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            listener.onRewarded(new RewardItem("reward", 1));
            listener.onRewardedVideoAdClosed();
        }
    }

    public String getMediationAdapterClassName() {
        return "admob";
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    /** Drops the listener, so a load still in flight answers no one. */
    public void destroy(Context context) {
        listener = null;
        loaded = false;
    }
}
