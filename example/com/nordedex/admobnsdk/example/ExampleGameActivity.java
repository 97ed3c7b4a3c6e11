/*
 * Shows how a game drives the ad library from one Activity. onCreate makes a bare FrameLayout the
 * content view, starts the library, passes this activity as its interstitial, video and banner
 * callbacks, requests a banner and asks for the age check. Game events ask for an ad only when one
 * is reported available. Each callback only logs under the ExampleGame tag, except onBannerLoaded,
 * which puts the banner view into the layout. The lifecycle, back, activity-result and
 * permission-result methods forward to the library so its ads and permission requests follow this
 * activity.
 */
package com.nordedex.admobnsdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.nordedex.admobnsdk.NSDKAdMob;
import com.nordedex.admobnsdk.mediation.BannerCallback;
import com.nordedex.admobnsdk.mediation.InterstitialCallback;
import com.nordedex.admobnsdk.mediation.VideoCallback;
import com.nordedex.admobnsdk.observers.AgeCheckObserver;

/**
 * A game's Activity, calling the library as a game does.
 */
public class ExampleGameActivity extends Activity implements InterstitialCallback, VideoCallback, BannerCallback {

    private static final String TAG = "ExampleGame";
    /**
     * Root of the content view. onBannerLoaded adds the banner here, so it must be set before any
     * banner can load.
     */
    private FrameLayout gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameView = new FrameLayout(this);
        setContentView(gameView);

        NSDKAdMob.NSDKApiInit(this);
        // Passes this activity in every argument, since it implements InterstitialCallback,
        // VideoCallback and BannerCallback.
        NSDKAdMob.AdMobMediation.init(this, this, this, this);
        NSDKAdMob.AdMobMediation.loadAdMobBanner();
        NSDKAdMob.AdMobMediation.checkAgeEligibility(this, new AgeCheckObserver() {
            @Override
            public void onAgeCheck(boolean isEligible) {
                Log.i(TAG, "age check: " + (isEligible ? "ads for all" : "ads for kids"));
            }
        });
    }

    /** A level ends: the game offers an interstitial at this spot. */
    public void onLevelEnd() {
        NSDKAdMob.AdMobMediation.logSpotIndex("level_end", NSDKAdMob.AdMobMediation.INTERSTITIAL);
        // Checking first lets the game carry on at once when nothing is loaded, instead of asking
        // for a show.
        if (NSDKAdMob.AdMobMediation.isInterstitialAdAvailable()) {
            NSDKAdMob.AdMobMediation.showAdMobInterstitial();
        }
    }

    /** The player asks for a reward: the game offers a rewarded video. */
    public void onRewardButton() {
        NSDKAdMob.AdMobMediation.logSpotIndex("reward_button", NSDKAdMob.AdMobMediation.VIDEO);
        if (NSDKAdMob.AdMobMediation.isVideoAdAvailable()) {
            NSDKAdMob.AdMobMediation.showAdMobRewardedVideo();
        }
    }

    @Override
    public void onInterstitialLoaded() {
        Log.i(TAG, "interstitial loaded");
    }

    @Override
    public void onInterstitialFailed(int errorCode) {
        Log.i(TAG, "interstitial failed " + errorCode);
    }

    @Override
    public void onInterstitialClosed() {
        Log.i(TAG, "interstitial closed");
    }

    @Override
    public void onVideoLoaded() {
        Log.i(TAG, "video loaded");
    }

    @Override
    public void onVideoFailed(int errorCode) {
        Log.i(TAG, "video failed " + errorCode);
    }

    @Override
    public void onVideoRewarded(String type, int amount) {
        Log.i(TAG, "video rewarded " + amount + " " + type);
    }

    @Override
    public void onVideoClosed() {
        Log.i(TAG, "video closed");
    }

    @Override
    public void onBannerLoaded() {
        Log.i(TAG, "banner loaded");
        // A banner can report loaded again on each refresh. The index check keeps the view from
        // being added a second time, which Android rejects for a view that already has a parent.
        if (gameView.indexOfChild(NSDKAdMob.AdMobMediation.getBannerAdView()) < 0) {
            gameView.addView(NSDKAdMob.AdMobMediation.getBannerAdView());
        }
    }

    @Override
    public void onBannerFailed(int errorCode) {
        Log.i(TAG, "banner failed " + errorCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NSDKAdMob.AdMobMediation.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NSDKAdMob.AdMobMediation.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        NSDKAdMob.AdMobMediation.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NSDKAdMob.AdMobMediation.onDestroy(this);
    }

    @Override
    public void onBackPressed() {
        // The library hears the back press before super, which by default finishes the activity.
        NSDKAdMob.AdMobMediation.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NSDKAdMob.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results reach only the activity that asked, so forwarding them lets the
        // library answer its pending observer.
        NSDKAdMob.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
