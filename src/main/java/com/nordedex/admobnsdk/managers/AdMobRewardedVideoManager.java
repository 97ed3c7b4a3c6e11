/*
 * Loads and shows AdMob rewarded videos through the single RewardedVideoAd instance the SDK hands
 * out, with this manager as its listener. It passes load, reward and close events on to the game's
 * VideoCallback. Closing a video reloads with the last activity, so the next video is requested
 * after each show. The game must forward onPause, onResume and onDestroy. After onDestroy, the
 * next load gets a new instance and registers the listener again.
 */
package com.nordedex.admobnsdk.managers;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.nordedex.admobnsdk.NSDKAdMob;
import com.nordedex.admobnsdk.mediation.VideoCallback;
import com.nordedex.admobnsdk.utils.NSDKGeneralUtil;
import com.nordedex.admobnsdk.utils.NSDKUtils;

/**
 * Loads and shows the AdMob rewarded video of the ad unit in the string resource
 * admob_rewarded_video_id, and tells the game's callback. One per process.
 */
public class AdMobRewardedVideoManager implements RewardedVideoAdListener {

    private static AdMobRewardedVideoManager sInstance;
    private RewardedVideoAd mRewardedVideoAd;
    private VideoCallback mVideoCallback;
    /**
     * The activity of the last load, used to count shown ads and for the reload after a close.
     */
    private Activity mActivity;

    public static synchronized AdMobRewardedVideoManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdMobRewardedVideoManager();
        }
        return sInstance;
    }

    public void setVideoCallback(VideoCallback videoCallback) {
        mVideoCallback = videoCallback;
    }

    public void loadAdMobRV(Activity activity) {
        mActivity = activity;
        // The instance and its listener are set up once and reused by every later load, until
        // onDestroy clears them.
        if (mRewardedVideoAd == null) {
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
            mRewardedVideoAd.setRewardedVideoAdListener(this);
        }
        mRewardedVideoAd.loadAd(NSDKGeneralUtil.getResString(activity, "admob_rewarded_video_id"), new AdRequest.Builder().build());
    }

    public boolean isVideoAvailable() {
        return mRewardedVideoAd != null && mRewardedVideoAd.isLoaded();
    }

    public void showRVAd() {
        if (isVideoAvailable()) {
            // Counted on request, before the SDK shows the video.
            NSDKGeneralUtil.countAdShown(mActivity);
            mRewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        NSDKAdMob.AdMobMediation.loaded_network_video = mRewardedVideoAd.getMediationAdapterClassName();
        NSDKUtils.log("e", "AdMobRewardedVideoManager :: loaded from " + NSDKAdMob.AdMobMediation.loaded_network_video);
        if (mVideoCallback != null) {
            mVideoCallback.onVideoLoaded();
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        NSDKUtils.log("e", "AdMobRewardedVideoManager :: failed to load - " + errorCode);
        if (mVideoCallback != null) {
            mVideoCallback.onVideoFailed(errorCode);
        }
    }

    @Override
    public void onRewarded(RewardItem reward) {
        if (mVideoCallback != null) {
            // This manager grants nothing itself; it passes the reward's type and amount straight
            // to the game.
            mVideoCallback.onVideoRewarded(reward.getType(), reward.getAmount());
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (mVideoCallback != null) {
            mVideoCallback.onVideoClosed();
        }
        // Requests the next video with the activity of the last load.
        loadAdMobRV(mActivity);
    }

    public void onPause(Activity activity) {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.pause(activity);
        }
    }

    public void onResume(Activity activity) {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.resume(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(activity);
            // Nulling makes isVideoAvailable false and lets the next loadAdMobRV build and
            // register a new instance.
            mRewardedVideoAd = null;
        }
    }
}
