/*
 * Tests the AdMob mediation calls against the stub Mobile Ads classes under Robolectric. Each test
 * starts a game Activity and calls init, then runs the main looper with idle() so that posted load
 * callbacks arrive. It checks three things: the ordered callback strings that Game records in
 * calls, the analytics lines from events(), and the shown-ads counter kept in shared preferences.
 * startAds clears calls after the first loads, so later assertions see only what the test itself
 * triggered.
 */
package com.nordedex.admobnsdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.nordedex.admobnsdk.NSDKAdMob.AdMobMediation;
import com.nordedex.admobnsdk.mediation.BannerCallback;
import com.nordedex.admobnsdk.mediation.InterstitialCallback;
import com.nordedex.admobnsdk.mediation.VideoCallback;

import in.co.cc.nsdk.modules.spot_check.SpotCheckManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class AdsTest extends LibraryTest {

    /**
     * All Game callbacks append here in arrival order. Assertions compare the list with
     * asList(...), so both order and count matter, and a missing idle() leaves posted callbacks
     * out.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * One object serves all three callback interfaces, so each init overload can be given the same
     * instance. errorCode is dropped, so tests see only that a load failed.
     */
    private class Game implements InterstitialCallback, VideoCallback, BannerCallback {
        public void onInterstitialLoaded() { calls.add("interstitial loaded"); }
        public void onInterstitialFailed(int errorCode) { calls.add("interstitial failed"); }
        public void onInterstitialClosed() { calls.add("interstitial closed"); }
        public void onVideoLoaded() { calls.add("video loaded"); }
        public void onVideoFailed(int errorCode) { calls.add("video failed"); }
        /**
         * With the stub's RewardItem, whose type is "reward" and amount 1, this records "rewarded
         * 1 reward".
         */
        public void onVideoRewarded(String type, int amount) { calls.add("rewarded " + amount + " " + type); }
        public void onVideoClosed() { calls.add("video closed"); }
        public void onBannerLoaded() { calls.add("banner loaded"); }
        public void onBannerFailed(int errorCode) { calls.add("banner failed"); }
    }

    private final Game game = new Game();

    /** A game whose ads have loaded. */
    private Activity startAds() {
        Activity activity = startGame();
        AdMobMediation.init(activity, game, game, game);
        // Runs the posted loads so the interstitial and video are ready before a test shows them.
        idle();
        // Drops the load callbacks so each test's calls list starts empty.
        calls.clear();
        return activity;
    }

    /**
     * Reads the stored count of shown ads. getLong falls back to 0 when the key is absent, so a
     * fresh app reads 0.
     */
    private static long adsShown(Context context) {
        return context.getSharedPreferences("TOTAL_ADS_RETENTION_PREFS", Context.MODE_PRIVATE).getLong("NO_OF_ADS_RETENTION", 0);
    }

    @Test
    public void bothInitsLogAndLoadTheInterstitialAndTheVideo() {
        Activity activity = startGame();
        // The three-argument init passes no banner callback, yet both the interstitial and the
        // video still load.
        AdMobMediation.init(activity, game, game);
        idle();
        assertEquals(asList("interstitial loaded", "video loaded"), calls);
        // The admob_init funnel event is the first one logged.
        assertTrue(events().get(0).startsWith("admob_ads_funnel {action=admob_init, "));
        assertTrue(AdMobMediation.isInterstitialAdAvailable() && AdMobMediation.isVideoAdAvailable());

        calls.clear();
        // A second init on the same Activity, now with a banner callback, reloads both ads and
        // yields the same two callbacks again.
        AdMobMediation.init(activity, game, game, game);
        idle();
        assertEquals(asList("interstitial loaded", "video loaded"), calls);
    }

    @Test
    public void shownInterstitialClosesLoadsTheNextAndCounts() {
        Activity activity = startAds();
        // The stub interstitial closes inside show(), so "interstitial closed" arrives before
        // idle(). The reload that follows is posted and appears only after idle().
        AdMobMediation.showAdMobInterstitial();
        assertEquals(asList("interstitial closed"), calls);
        idle();
        assertEquals(asList("interstitial closed", "interstitial loaded"), calls);
        assertEquals(1, adsShown(activity));
    }

    @Test
    public void houseAdStandsInWhileNoAdMobInterstitialIsLoaded() {
        Activity activity = startGame();
        AdMobMediation.init(activity, game, game);
        // There is no idle() after init, so the posted interstitial load is still pending and show
        // falls back to the house ad dialog.
        AdMobMediation.showAdMobInterstitial();
        Dialog houseAd = ShadowDialog.getLatestDialog();
        assertTrue(houseAd.isShowing());
        // Tapping the image starts a view of the house ad's link, which the shadow records as the
        // next started Activity.
        houseAd.findViewById(id("house_ad_image")).performClick();
        assertEquals("https://games.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        houseAd.findViewById(id("house_ad_close")).performClick();
        assertFalse(houseAd.isShowing());
        // Closing the house ad reports the same closed callback as an AdMob interstitial and
        // counts as one shown ad. No loaded callback appears while the posted loads are still
        // pending.
        assertEquals(asList("interstitial closed"), calls);
        assertEquals(1, adsShown(activity));
    }

    @Test
    public void videoRewardsThenClosesAndLoadsTheNext() {
        Activity activity = startAds();
        // The stub video rewards and then closes inside show(). idle() then runs the reload,
        // giving the order reward, close, load.
        AdMobMediation.showAdMobRewardedVideo();
        idle();
        assertEquals(asList("rewarded 1 reward", "video closed", "video loaded"), calls);
        assertEquals(1, adsShown(activity));
    }

    @Test
    public void bannersLoadAtTheChosenAndAtACustomSize() {
        startAds();
        // Size index 2 selects MEDIUM_RECTANGLE; assertSame below checks it is the SDK constant
        // itself.
        AdMobMediation.setBannerSize(2);
        AdMobMediation.loadAdMobBanner();
        idle();
        assertSame(AdSize.MEDIUM_RECTANGLE, AdMobMediation.getBannerAdView().getAdSize());
        // The custom overload builds a new AdSize, so only its height of 60 is compared. Each of
        // the two loads reports "banner loaded" once.
        AdMobMediation.loadAdMobBanner(300, 60);
        idle();
        assertEquals(60, AdMobMediation.getBannerAdView().getAdSize().getHeight());
        assertEquals(asList("banner loaded", "banner loaded"), calls);
    }

    @Test
    public void spotIndexCountsEachAdTypeOnItsOwn() {
        startAds();
        // Two rounds give events 1 to 4 after the init event at 0: interstitial, video,
        // interstitial, video. The video events carry spot_index 1 then 2, so each ad type keeps
        // its own counter.
        for (int round = 1; round <= 2; round++) {
            AdMobMediation.logSpotIndex("menu", AdMobMediation.INTERSTITIAL);
            AdMobMediation.logSpotIndex("shop", AdMobMediation.VIDEO);
        }
        List<String> events = events();
        assertTrue(events.get(1), events.get(1).contains("ad_network=admob, ad_type=interstitial, available=yes"));
        assertTrue(events.get(2), events.get(2).contains("ad_type=video, available=yes") && events.get(2).contains("spot_index=1,"));
        assertTrue(events.get(4), events.get(4).contains("ad_type=video") && events.get(4).contains("spot_index=2,"));
    }

    @Test
    public void bannerSpotIsAvailableOnlyWithALoadedBanner() {
        startAds();
        // Logged before any banner load, so the event reads no_ads and available=no. After
        // loadAdMobBanner and idle(), the same spot reads admob and available=yes.
        AdMobMediation.logSpotIndex("home", AdMobMediation.BANNER);
        AdMobMediation.loadAdMobBanner();
        idle();
        AdMobMediation.logSpotIndex("home", AdMobMediation.BANNER);
        List<String> events = events();
        assertTrue(events.get(1), events.get(1).contains("ad_network=no_ads, ad_type=banner, available=no"));
        assertTrue(events.get(2), events.get(2).contains("ad_network=admob, ad_type=banner, available=yes"));
    }

    @Test
    public void spotOverlayListsTheSpotsOverTheGame() {
        Activity activity = startAds();
        // With spot check enabled, logSpotIndex writes into a TextView added as the last child of
        // the content view.
        SpotCheckManager.getInstance().setEnable(true);
        AdMobMediation.logSpotIndex("menu", AdMobMediation.INTERSTITIAL);
        AdMobMediation.logSpotIndex("home", AdMobMediation.BANNER);
        ViewGroup content = activity.findViewById(android.R.id.content);
        TextView overlay = (TextView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("\nI: menu 1\nB: home 1", overlay.getText().toString());
    }

    @Test
    public void fifteenthAdShownLogsAds15AtDestroy() {
        Activity activity = startAds();
        // Seeds the counter at 14 so the next shown ad is the fifteenth. commit() writes
        // synchronously, so the library reads the new value at once.
        activity.getSharedPreferences("TOTAL_ADS_RETENTION_PREFS", Context.MODE_PRIVATE).edit().putLong("NO_OF_ADS_RETENTION", 14).commit();
        // No idle() is needed: the interstitial loaded by startAds opens and closes at once in the
        // stub.
        AdMobMediation.showAdMobInterstitial();
        // The ads_15 event is checked after onDestroy, not after the ad closes.
        AdMobMediation.onDestroy(activity);
        assertTrue(events().contains("ads_15"));
    }
}
