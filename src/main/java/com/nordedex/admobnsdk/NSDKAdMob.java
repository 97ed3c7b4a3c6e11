/*
 * Gives a game one static entry point for mediated ads, funnel and retention analytics, runtime
 * permissions and a birth-year age gate. NSDKAdMob.init must run first: it creates the singleton
 * that holds the application context. AdMobMediation.init, Util.askPermission and the age check
 * then store an Activity in that singleton, and later UI-thread posts, dialogs and the spot
 * overlay all use it. The nested AdMobMediation methods keep static timing state across lifecycle
 * callbacks. On onDestroy they report the active session length, the spot counts and any day or
 * ad-count milestone.
 */
package com.nordedex.admobnsdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.nordedex.admobnsdk.managers.AdMobBannerManager;
import com.nordedex.admobnsdk.managers.AdMobInterstitialManager;
import com.nordedex.admobnsdk.managers.AdMobRewardedVideoManager;
import com.nordedex.admobnsdk.managers.houseads.NzAdMobHouseAdsManager;
import com.nordedex.admobnsdk.mediation.BannerCallback;
import com.nordedex.admobnsdk.mediation.InterstitialCallback;
import com.nordedex.admobnsdk.mediation.VideoCallback;
import com.nordedex.admobnsdk.observers.AgeCheckObserver;
import com.nordedex.admobnsdk.observers.AskPermissionObserver;
import com.nordedex.admobnsdk.utils.NSDKGeneralUtil;
import com.nordedex.admobnsdk.utils.NSDKUtils;
import com.nordedex.admobnsdk.utils.YearNumberPicker;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.modules.spot_check.SpotCheckManager;
import in.co.cc.nsdk.network.observers.InitApiObserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * The only instance is made by init. Its fields hold the application context, the last Activity
 * passed in, and the spot-check overlay. Nested classes reach all of these through sInstance, so
 * calling them before init throws a NullPointerException, which most methods catch and print.
 */
public class NSDKAdMob {

    /**
     * Set once by the constructor to the application context. Preference reads, permission checks
     * on the context and package lookups use it.
     */
    private Context mContext;
    /**
     * Overwritten by each AdMobMediation.init, Util.askPermission(activity, observer) and age
     * check. Every later UI-thread post, dialog and overlay uses whichever activity was stored
     * last.
     */
    private Activity mActivity;
    private static NSDKAdMob sInstance = null;
    /**
     * Overlay view for spot-check text. It is created lazily on the first showSpotData call that
     * reaches setup, and the same view is reused after that.
     */
    private TextView tv = null;
    private ViewGroup rootView;
    /**
     * Child count of the content view read at the last overlay check; -1 before the first check.
     */
    private int view_index = -1;
    /**
     * Wall-clock milliseconds captured by the first successful init. It is the base for
     * current_session_time and the value saved as the first-launch stamp.
     */
    private static long app_start_time;
    /**
     * Read before overlay setup. While it is false, each showSpotData call repeats the content
     * view lookup and the attach check.
     */
    private boolean spotCheckInitialize = false;

    /**
     * Private, so init is the only way the instance comes into being.
     */
    private NSDKAdMob(Context context) {
        setContext(context);
    }

    /**
     * Records the start time, turns logging on, prepares the ad SDK and the WebView directory,
     * stamps the first launch, then creates the singleton. A second call changes nothing and only
     * logs. Any exception is printed and swallowed.
     */
    public static void init(Context application) {
        try {
            //save app start time
            if (sInstance == null) {
                app_start_time = System.currentTimeMillis();
                NSDKUtils.showLog(true);
                // From Android P, a WebView data directory cannot be shared between processes.
                // Each non-main process therefore gets its own suffix, and this must be set before
                // that process creates any WebView. In this branch MobileAds.initialize runs only
                // when the process name cannot be found.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    String processName = getProcessName(application);
                    NSDKUtils.log("e", "NSDKAdMob :: Process name - " + processName);
                    if (processName != null) {
                        // The main process carries the package name as its process name, so it
                        // keeps the default directory.
                        if (!application.getPackageName().equals(processName)) {
                            WebView.setDataDirectorySuffix(processName);
                        }
                    } else {
                        NSDKUtils.log("e", "NSDKAdMob :: Process name is null..000");
                        MobileAds.initialize(application, NSDKApplication.admobAppId);
                    }
                } else {
                    // Below P there is no per-process directory to set, so the ad SDK is started
                    // directly with the app id held in NSDKApplication.
                    MobileAds.initialize(application, NSDKApplication.admobAppId);
                }
                //Check if application launch is for the first time, if true save the time stamp
                if (NSDKGeneralUtil.checkIfAppLaunchFirstTime(application)) {
                    SharedPreferences preferences = application.getSharedPreferences("SAVE_FIRST_TIME_STAMP_PREFS", Context.MODE_PRIVATE);
                    SharedPreferences.Editor firstTimeEditor = preferences.edit();
                    firstTimeEditor.putLong("FIRST_TIME_STAMP", app_start_time);
                    firstTimeEditor.apply();
                }
                // Created last, so sInstance stays null if an earlier step throws. A later init
                // call then runs the whole sequence again.
                sInstance = new NSDKAdMob(application.getApplicationContext());
            } else {
                NSDKUtils.log("e", "NSDKAdMob :: sInstance is null..");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Context getContext() {
        return mContext;
    }

    private void setContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Adds session fields to the caller's map in place, so the passed map is changed.
     * current_session_time is whole seconds since init; 125000 ms gives "125". nordedex_timestamp is
     * in UTC. Synchronized on the class, so concurrent callers log one at a time.
     */
    public static synchronized void logFunnelEvent(HashMap<String, String> eventProperties) {
        // session_id and lifetime_session come from the analytics SDK's util. current_session_time
        // uses app_start_time, so it counts from init, not from AdMobMediation.init.
        if (eventProperties != null) {
            eventProperties.put("session_id", NAZARASDK.Util.getSessionID());
            eventProperties.put("current_session_time", "" + (System.currentTimeMillis() - app_start_time) / 1000);
            eventProperties.put("lifetime_session", "" + NAZARASDK.Util.getLifeTimeSessionNumber());
        }
        try {
            // This put has its own try, so a formatting failure still lets the event go out
            // without a timestamp.
            eventProperties.put("nordedex_timestamp", Util.getCurrentTimeStamp("MM-dd-yyyy HH:mm:ss"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every funnel entry goes under one event name. The "action" key (or the spot fields) each
        // caller sets is what tells the entries apart.
        NAZARASDK.Analytics.TDLogEvent("admob_ads_funnel", eventProperties);
    }

    /**
     * <p>Logs a campaign event when the days since the first launch match one of the retention days.
     * <p>Retention days: 7,10,15,30,45,60,90.
     */
    private static synchronized void logRetentionEvent() {
        // Days are counted from the first-launch stamp written by init. If no stamp was ever
        // saved, the default 0 makes the count run from the epoch.
        try {
            SharedPreferences firstTimeStampPreferences = sInstance.getContext().getSharedPreferences("SAVE_FIRST_TIME_STAMP_PREFS", Context.MODE_PRIVATE);

            long firstTimeStamp = firstTimeStampPreferences.getLong("FIRST_TIME_STAMP", 0);
            int days = NSDKGeneralUtil.getDaysBetween(Calendar.getInstance(), firstTimeStamp, System.currentTimeMillis());
            NSDKUtils.log("e", "NSDKAdMob :: Days :: " + days);

            // Only exact matches log. An onDestroy on day 8 or day 11 sends nothing, and every
            // onDestroy that falls on day 7 sends campaign_D7 again.
            if (days == 7) {
                NAZARASDK.Analytics.TDLogEvent("campaign_D7");
            } else if (days == 10) {
                NAZARASDK.Analytics.TDLogEvent("campaign_D10");
            } else if (days == 15) {
                NAZARASDK.Analytics.TDLogEvent("campaign_D15");
            } else if (days == 30) {
                NAZARASDK.Analytics.TDLogEvent("campaign_D30");
            } else if (days == 45) {
                NAZARASDK.Analytics.TDLogEvent("campaign_D45");
            } else if (days == 60) {
                NAZARASDK.Analytics.TDLogEvent("campaign_D60");
            } else if (days == 90) {
                NAZARASDK.Analytics.TDLogEvent("campaign_D90");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>This method will get the total no of ads and hit events and compare with total count for
     * <p>15, 30, 45, 60, 120, 180.
     */
    private static synchronized void logTotalAdsRetentionEvent() {
        try {
            // Reads the running ad total from its own preference file. A missing key reads as 0,
            // which matches no milestone.
            SharedPreferences adsRetentionPreferences = sInstance.getContext().getSharedPreferences("TOTAL_ADS_RETENTION_PREFS", Context.MODE_PRIVATE);
            long noOfAdsRetentionTotal = adsRetentionPreferences.getLong("NO_OF_ADS_RETENTION", 0);
            NSDKUtils.log("e", "NSDKAdMob :: NO_OF_ADS_RETENTION_TOTAL :: " + noOfAdsRetentionTotal);
            // Exact matches only: a total of 16 or 119 logs nothing. A milestone is therefore not
            // reported if the total moves past it between two onDestroy calls.
            if (noOfAdsRetentionTotal == 15) {
                NAZARASDK.Analytics.TDLogEvent("ads_15");
            } else if (noOfAdsRetentionTotal == 30) {
                NAZARASDK.Analytics.TDLogEvent("ads_30");
            } else if (noOfAdsRetentionTotal == 45) {
                NAZARASDK.Analytics.TDLogEvent("ads_45");
            } else if (noOfAdsRetentionTotal == 60) {
                NAZARASDK.Analytics.TDLogEvent("ads_60");
            } else if (noOfAdsRetentionTotal == 120) {
                NAZARASDK.Analytics.TDLogEvent("ads_120");
            } else if (noOfAdsRetentionTotal == 180) {
                NAZARASDK.Analytics.TDLogEvent("ads_180");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>To initialize the sdk inside nsdk.. @param mActivity Activity that will trigger nsdk calls
     * <p>(Developers have to pass their default activity of Game).
     */
    public static void NSDKApiInit(final Activity mActivity) {
        // The SDK is initialized from inside the callback, so it waits for the init API to answer.
        // It runs whatever the success flag says.
        NAZARASDK.Api.apiInit(new InitApiObserver() {
            @Override
            public void onApiInit(boolean success, String api_from) {
                NAZARASDK.initializeNSDK(mActivity);
            }
        });
    }

    /**
     * Only logs the arguments; no request code is acted on here.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        NSDKUtils.log("v", "NSDKAdMob :: onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
    }

    /**
     * Finds this process by matching its pid against the running app processes. It returns null
     * for a null context, for no match, or when anything throws, for example a null process list,
     * which the catch turns into null.
     */
    private static String getProcessName(Context context) {
        if (context == null) return null;
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                if (processInfo.pid == android.os.Process.myPid()) {
                    return processInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * <p>Event launcher function for NzLogEvent.
     *
     * @param eventName       name of the event
     * @param eventProperties properties to be attached to the event
     */
    public static void NzLogEvent(String eventName, HashMap<String, String> eventProperties) {
        // Passes the event through unchanged. Unlike logFunnelEvent, no session or timestamp
        // fields are added.
        NAZARASDK.Analytics.TDLogEvent(eventName, eventProperties);
    }

    /**
     * Takes the activity that made the request, because the rationale check below must be asked of
     * an activity.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults, Activity mActivity) {

        // Any code other than the all-permissions request's reports false to the external
        // observer, whatever the user chose.
        if (requestCode != NSDKGeneralUtil.ALL_PERMISSIONS_REQUEST_CODE) {

            //Result of a request other than the all-permissions request (125)
            NSDKUtils.log("e", "NSDKAdMob :: Inside onRequestPermissionsResult() --- 1");
            if (NSDKGeneralUtil.externalObserver != null) {
                NSDKUtils.log("e", "NSDKAdMob :: Inside onRequestPermissionsResult() --- 2");
                NSDKGeneralUtil.externalObserver.onAskPermission(false);
            }
        } else {
            //Result of the all-permissions request (125)
            if (requestCode == NSDKGeneralUtil.ALL_PERMISSIONS_REQUEST_CODE) {
                NSDKUtils.log("e", "NSDKAdMob :: Inside onRequestPermissionsResult() --- 3");
                boolean never_ask_again = false;
                // Walks permissions and grantResults by the same index. The platform delivers them
                // as parallel arrays of equal length.
                for (int i = 0; i < permissions.length; i++) {
                    String per = permissions[i];
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        NSDKUtils.log("e", "NSDKAdMob :: Inside onRequestPermissionsResult() --- 4");
                        // A denial with no rationale to show is how the platform reports a "don't
                        // ask again" state. That permission name is then stored as true in
                        // NEVER_ASK_PERMISSION.
                        if (!mActivity.shouldShowRequestPermissionRationale(per)) {
                            //denied without rationale to show: remember the permission as "never ask again"
                            NSDKUtils.log("e", "NSDKAdMob :: Inside onRequestPermissionsResult() --- 5");
                            SharedPreferences preferences = mActivity.getSharedPreferences("NEVER_ASK_PERMISSION", Context.MODE_PRIVATE);
                            SharedPreferences.Editor neverAskPermission = preferences.edit();
                            if (!preferences.getBoolean(per, false) && !never_ask_again) {
                                never_ask_again = true;
                            }
                            // Written true on every such denial. No method here ever sets it back
                            // to false.
                            neverAskPermission.putBoolean(per, true);
                            neverAskPermission.apply();
                        } else {
                            NSDKUtils.log("e", "NSDKAdMob :: Inside onRequestPermissionsResult() --- 6");
                        }
                    }
                }
            }
            // For the all-permissions request the observer hears true whether each permission was
            // granted or denied. Callers that need the real state must check the grants
            // themselves.
            if (NSDKGeneralUtil.externalObserver != null) {
                NSDKGeneralUtil.externalObserver.onAskPermission(true);
            }
        }
    }

    /**
     * Static entry points for loading and showing interstitial, rewarded video and banner ads, for
     * forwarding activity lifecycle events, and for logging each ad opportunity ("spot"). All
     * state is static, so the whole process shares one set of counters and timestamps.
     */
    public static class AdMobMediation {
        //spot check
        public static int spot_index_interstitial = 1;
        public static int spot_index_video = 1;
        public static int spot_index_banner = 1;

        /**
         * Wall-clock time of the previous spot of each type. It is set at the end of each
         * logSpotIndex branch.
         */
        private static long spot_time_interstitial;
        private static long spot_time_video;
        private static long spot_time_banner;

        /**
         * Name of the most recent spot, set by logSpotIndex only when spot logging is enabled.
         */
        public static String SPOT_NAME;
        private static final int GAME_PAUSE = 0;
        private static final int GAME_RESUME = 1;
        /**
         * Starts at -1, so an onPause that comes before any onResume is not timed.
         */
        private static int GAME_STATE = -1;
        private static long pause_time;
        /**
         * Sum of whole seconds spent paused. onDestroy subtracts it from session_time and then
         * resets it to 0.
         */
        private static long total_pause_time;
        private static long resume_time;

        /**
         * Set by either init overload. onDestroy reports session_time only when this is above 0,
         * and the first spot of each type measures from it.
         */
        public static long admob_init_time;
        /**
         * Network names are read by logSpotIndex. When a value is null, "market_place" is reported
         * in its place.
         */
        public static String loaded_network_interstitial;
        public static String loaded_network_video;
        public static String loaded_network_banner;
        /**
         * Collects every spot line for the overlay for the whole process lifetime. It is only ever
         * appended to, so the overlay text keeps growing.
         */
        private static StringBuilder printSpotData = new StringBuilder();

        /**
         * ad_type values that logSpotIndex acts on. Any other value only sets SPOT_NAME and logs
         * nothing.
         */
        public static final int INTERSTITIAL = 0;
        public static final int VIDEO = 1;
        public static final int BANNER = 2;


        public static int admob_calling_priority_interstitial = -1;
        public static int admob_calling_priority_video = -1;
        public static int admob_calling_priority_banner = -1;

        /**
         * <p>To check whether the player is older than 13, asking for the birth year if the age is not known yet.
         */
        public static void checkAgeEligibility(Activity mActivity, final AgeCheckObserver mListener) {
            if (!Util.isAgeCalculated(mActivity)) {
                NSDKUtils.log("e", "-------- NSDKAdMob :: Age to be calculated");
                Util.showAgeDialog(new AgeSelectionObserver() {
                    @Override
                    public void onAgeSelected(boolean isCalculatedByPlayer, int calculatedAge) {
                        if (isCalculatedByPlayer) {
                            NSDKUtils.log("e", "-------- NSDKAdMob :: Age is Selected from Picker, Now check age...");
                            // Strictly greater than 13: an age of 14 reports true and exactly 13
                            // reports false. The age is current year minus birth year, so a
                            // birthday still to come this year counts as already passed.
                            if (calculatedAge > 13) {
                                NSDKUtils.log("e", "-------- NSDKAdMob 000 :: Age is > 13... Ask permission, so showing Ads for All...");
                                mListener.onAgeCheck(true);
                            } else {
                                NSDKUtils.log("e", "-------- NSDKAdMob 000 :: Age is <= 13... Don't Ask permission, so showing Ads for Kids...");
                                mListener.onAgeCheck(false);
                            }
                        } else {
                            NSDKUtils.log("e", "-------- NSDKAdMob :: Age NOT Selected from Picker, so showing Ads for Kids...");
                            mListener.onAgeCheck(false);
                        }
                    }
                });
            } else {
                NSDKUtils.log("e", "-------- NSDKAdMob :: Age already calculated");
                // The stored age is read through mActivity, which isAgeCalculated has just set.
                if (Util.getCurrentAge() > 13) {
                    NSDKUtils.log("e", "-------- NSDKAdMob 111 :: Age is > 13... Ask permission, so showing Ads for All...");
                    mListener.onAgeCheck(true);
                } else {
                    NSDKUtils.log("e", "-------- NSDKAdMob :: Age is <= 13... Don't Ask permission, so showing Ads for Kids...");
                    mListener.onAgeCheck(false);
                }
            }
        }

        /**
         * <p>To Initialize the AdMobMediationManager.
         */
        public static void init(final Activity mActivity, final VideoCallback videoCallback, final InterstitialCallback interstitialCallback) {
            try {
                sInstance.mActivity = mActivity;

                admob_init_time = System.currentTimeMillis();
                NSDKUtils.log("e", "NSDKAdMob :: admob init time " + admob_init_time);

                //funnel params
                HashMap<String, String> funnelEventParams = new HashMap<>();
                funnelEventParams.put("action", "admob_init");
                logFunnelEvent(funnelEventParams);

                // The callback setters run before the loads in the same runnable, so a load that
                // completes already has a callback to report to.
                sInstance.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdMobInterstitialManager.getInstance().setInterstitialCallback(interstitialCallback);
                        AdMobRewardedVideoManager.getInstance().setVideoCallback(videoCallback);
                        loadAdMobInterstitial();
                        loadAdMobRewardedVideo();
                    }
                });

                // House ads start on the calling thread with the same interstitial callback.
                // showAdMobInterstitial uses them as its fallback.
                NzAdMobHouseAdsManager.getInstance().init(mActivity, interstitialCallback);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * <p>To Initialize the AdMobMediationManager.
         */
        public static void init(final Activity mActivity, final VideoCallback videoCallback, final InterstitialCallback interstitialCallback, final BannerCallback bannerCallback) {
            try {
                sInstance.mActivity = mActivity;

                admob_init_time = System.currentTimeMillis();
                NSDKUtils.log("e", "NSDKAdMob :: admob init time " + admob_init_time);

                //funnel params
                HashMap<String, String> funnelEventParams = new HashMap<>();
                funnelEventParams.put("action", "admob_init");
                logFunnelEvent(funnelEventParams);

                sInstance.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdMobBannerManager.getInstance().setBannerCallback(bannerCallback);
                        AdMobInterstitialManager.getInstance().setInterstitialCallback(interstitialCallback);
                        AdMobRewardedVideoManager.getInstance().setVideoCallback(videoCallback);
                        loadAdMobInterstitial();
                        loadAdMobRewardedVideo();
                    }
                });

                NzAdMobHouseAdsManager.getInstance().init(mActivity, interstitialCallback);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * <p>To check if any Interstitial is available to show.
         */
        public static boolean isInterstitialAdAvailable() {
            // True when either the mediated interstitial or a house ad is ready. These are the two
            // sources showAdMobInterstitial can draw from.
            if (AdMobInterstitialManager.getInstance().isInterstitialAvailable() || NzAdMobHouseAdsManager.getInstance().isInterstitialReady()) {

                return true;
            } else {
                return false;
            }
        }

        /**
         * <p>to load adMob interstitial.
         */
        public static void loadAdMobInterstitial() {
            try {
                // Needs an activity stored by init, askPermission or the age check. Without one,
                // the load request is dropped and only a log line remains.
                if (sInstance.mActivity != null) {
                    sInstance.mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AdMobInterstitialManager.getInstance().loadAdMobMediationInterstitial(sInstance.mActivity);
                        }
                    });
                } else {
                    NSDKUtils.log("e", "NSDKAdmob :: Inside loadAdMobRewardedVideo() :: sInstance.mActivity is null...");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * <p>To show AdMob interstitial if available.
         */
        public static void showAdMobInterstitial() {
            try {
                if (sInstance.mActivity != null) {
                    sInstance.mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked on the UI thread at show time. The mediated ad wins and the
                            // house ad is the fallback. If neither is ready, nothing is shown and
                            // no callback is made from here.
                            if (AdMobInterstitialManager.getInstance().isInterstitialAvailable()) {
                                AdMobInterstitialManager.getInstance().showInterstitialAd();
                            } else if (NzAdMobHouseAdsManager.getInstance().isInterstitialReady()) {
                                NzAdMobHouseAdsManager.getInstance().showInterstitial("fallback houseAds");
                            }
                        }
                    });
                } else {
                    NSDKUtils.log("e", "NSDKAdmob :: Inside showAdMobInterstitial() :: sInstance.mActivity is null...");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * <p>To check if any Video is available to show.
         */
        public static boolean isVideoAdAvailable() {
            // Counts only mediated video. Unlike interstitials, video has no house-ad fallback.
            return AdMobRewardedVideoManager.getInstance().isVideoAvailable();
        }

        /**
         * <p>To load AdMob Rewarded Video.
         */
        public static void loadAdMobRewardedVideo() {
            try {
                if (sInstance.mActivity != null) {
                    sInstance.mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AdMobRewardedVideoManager.getInstance().loadAdMobRV(sInstance.mActivity);
                        }
                    });
                } else {
                    NSDKUtils.log("e", "NSDKAdmob :: Inside loadAdMobRewardedVideo() :: sInstance.mActivity is null...");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * <p>To show AdMob Rewarded Video if available.
         */
        public static void showAdMobRewardedVideo() {
            try {
                if (sInstance.mActivity != null) {
                    sInstance.mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // No availability check is made before the call. The outcome when no
                            // video is loaded is left to the video manager.
                            AdMobRewardedVideoManager.getInstance().showRVAd();
                        }
                    });
                } else {
                    NSDKUtils.log("e", "NSDKAdmob :: Inside showAdMobRewardedVideo() :: sInstance.mActivity is null...");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        //**************************************BANNER METHODS************************************

        public static boolean isBannerAdAvailable() {
            // Always returns true without asking the banner manager. logSpotIndex uses
            // isBannerLoaded for the real loaded state.
            return true;
        }
        public static void setBannerSize(int size_id){
            AdMobBannerManager.getInstance().setBannerAdSize(size_id);
        }

        public static AdView getBannerAdView(){
            // Returns whatever view the banner manager currently holds, which may be null if no
            // banner has been created yet.
            return AdMobBannerManager.getInstance().getmBannerAdView();
        }

        public static void loadAdMobBanner(){
            try {
                if (sInstance.mActivity != null) {
                    sInstance.mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An inner try is needed because the runnable runs later on the UI
                            // thread, where an exception would not reach the outer catch.
                            try {
                                AdMobBannerManager.getInstance().loadAdMobMediationBanner(sInstance.mActivity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    NSDKUtils.log("e", "NSDKAdmob :: Inside loadAdMobBanner() :: sInstance.mActivity is null...1");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Same flow as the no-argument load, with width and height passed through to the manager
         * unchanged.
         */
        public static void loadAdMobBanner(final int width, final int height){
            try {
                if (sInstance.mActivity != null) {
                    sInstance.mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                AdMobBannerManager.getInstance().loadAdMobMediationBanner(sInstance.mActivity, width, height);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    NSDKUtils.log("e", "NSDKAdmob :: Inside loadAdMobBanner() :: sInstance.mActivity is null...2");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * <p>To be called in onBackPressed of the activity where NSDK calls are initialized.
         */
        public static void onBackPressed(Activity mActivity) {
        }

        /**
         * <p>To be called in onDestroy of the activity where NSDK calls are handled.
         */
        public static void onDestroy(Activity mActivity) {
            // Logs game_session_end with paused time removed, resets pause tracking, runs the day
            // and ad-count milestone checks, and releases the interstitial and video managers.
            // Spot indices and admob_init_time are not reset. Example: destroyed 600000 ms after
            // init with 120 s paused gives session_time "480".
            NSDKUtils.log("e", "NSDKAdMob :: onDestroy");
            HashMap<String, String> eventParams = new HashMap<>();
            eventParams.put("action", "game_session_end");
            if (admob_init_time > 0) {
                long current_time = System.currentTimeMillis();
                long session_time = (current_time - admob_init_time) / 1000;
                NSDKUtils.log("e", "NSDKAdMob :: CurrentTime " + current_time + " admob init time " + admob_init_time + " session_time " + session_time + " total_pause_time " + total_pause_time);
                // Both terms are whole seconds. Each pause is truncated on its own before being
                // added, so the reported active time can be a few seconds above the true value.
                eventParams.put("session_time", "" + (session_time - total_pause_time));
            }
            // Records the next indices, one more than the number of spots logged so far. No spots
            // gives "1".
            eventParams.put("spot_count_interstitial", "" + spot_index_interstitial);
            eventParams.put("spot_count_video", "" + spot_index_video);
            logFunnelEvent(eventParams);
            resume_time = 0;
            pause_time = 0;
            total_pause_time = 0;
            // Back to -1, so the next onPause is ignored until an onResume comes first.
            GAME_STATE = -1;
            logRetentionEvent();
            logTotalAdsRetentionEvent();

            AdMobInterstitialManager.getInstance().onDestroy();
            AdMobRewardedVideoManager.getInstance().onDestroy(mActivity);
        }

        /**
         * <p>To be called in onPause of the activity where NSDK calls are handled.
         */
        public static void onPause(Activity mActivity) {
            NSDKUtils.log("e", "NSDKAdMob :: onPause");
            // Only a pause that follows a resume is timed. A second onPause in a row keeps the
            // first pause_time.
            if (GAME_STATE == GAME_RESUME) {
                pause_time = System.currentTimeMillis();
                GAME_STATE = GAME_PAUSE;
            }
            AdMobRewardedVideoManager.getInstance().onPause(mActivity);
        }

        /**
         * <p>To be called in onResume of the activity where NSDK calls are handled.
         */
        public static void onResume(Activity mActivity) {
            NSDKUtils.log("e", "NSDKAdMob :: onResume");
            // Adds this pause in whole seconds; a 2500 ms pause adds 2. The first resume after
            // init or onDestroy finds state -1 and only switches to resumed.
            if (GAME_STATE == GAME_PAUSE) {
                resume_time = System.currentTimeMillis();
                total_pause_time += (resume_time - pause_time) / 1000;
            }
            GAME_STATE = GAME_RESUME;

            AdMobRewardedVideoManager.getInstance().onResume(mActivity);
        }

        /**
         * <p>To be called in onStop of the activity where NSDK calls are handled.
         */
        public static void onStop(Activity mActivity) {
            NSDKUtils.log("e", "NSDKAdMob :: onStop");
        }

        /**
         * Logs one opp_check funnel event per ad opportunity while spot logging is enabled. The
         * event carries the spot name, ad type, action_time, availability, source network and spot
         * index. action_time is seconds since the previous spot of that type, or since admob_init
         * for the first. Each type keeps its own index and timestamp, so interstitial, video and
         * banner timings never affect each other.
         */
        public static void logSpotIndex(String current_spot_name, int ad_type) {
            //spot event
            if (!SpotCheckManager.getInstance().isSpotIndexLog()) {
                return;
            }
            SPOT_NAME = current_spot_name;
            long action_time = 0;
            if (ad_type == INTERSTITIAL) {
                HashMap<String, String> eventSpotParams = new HashMap<>();
                eventSpotParams.put("action", "opp_check");
                eventSpotParams.put("spot_name", current_spot_name);
                eventSpotParams.put("ad_type", "interstitial");
                if (spot_index_interstitial == 1) {
                    // First spot: 35000 ms after admob init gives action_time 35. If neither init
                    // overload ever ran, admob_init_time is 0 and this becomes seconds since the
                    // epoch.
                    action_time = (System.currentTimeMillis() - admob_init_time) / 1000;
                } else if (spot_index_interstitial > 1) {
                    // Later spots measure from the previous spot of this type. For example, 90500
                    // ms later gives 90.
                    action_time = (System.currentTimeMillis() - spot_time_interstitial) / 1000;
                }
                eventSpotParams.put("action_time", "" + action_time);
                if (AdMobInterstitialManager.getInstance().isInterstitialAvailable()) {
                    NSDKUtils.log("e", "NSDKAdMob :: Interstitial available");
                    eventSpotParams.put("available", "yes");
                    if (loaded_network_interstitial != null) {
                        NSDKUtils.log("e", "NSDKAdMob :: Interstitial available - loaded_network_interstitial - " + loaded_network_interstitial);
                        eventSpotParams.put("ad_network", loaded_network_interstitial);
                    } else {
                        NSDKUtils.log("e", "NSDKAdMob :: Interstitial available - loaded_network_interstitial - is null");
                        eventSpotParams.put("ad_network", "market_place");
                    }
                } else {
                    eventSpotParams.put("available", "no");
                    NSDKUtils.log("e", "NSDKAdMob :: Interstitial not available");
                    if (NzAdMobHouseAdsManager.getInstance().isInterstitialReady()) {
                        eventSpotParams.put("ad_network", "house_ads");
                    } else {
                        eventSpotParams.put("ad_network", "no_ads");
                    }
                }
                // Post-increment: the event carries the current index and the counter moves on.
                // The log line below therefore prints the next index, and the overlay subtracts 1
                // to show the logged value.
                eventSpotParams.put("spot_index", "" + (spot_index_interstitial++));
                String network = loaded_network_interstitial;
                if (loaded_network_interstitial == null) {
                    network = "market_place";
                }
                NSDKUtils.log("e", "NSDKAdMob :: opp_check: spot_name: " + current_spot_name + " & ad_network: " + network + " & ad_type: " + ad_type + " & action_time: " + action_time + " & spot_index: " + spot_index_interstitial + " & Current " + System.currentTimeMillis() + " & last spot time " + spot_time_interstitial);
                logFunnelEvent(eventSpotParams);

                if (SpotCheckManager.getInstance().getEnable()) {
                    printSpotData.append("\nI: " + current_spot_name + " " + (spot_index_interstitial - 1));
                    showSpotData(printSpotData);
                }

                // Stamped after logging, so the next interstitial spot's action_time is measured
                // from this moment.
                spot_time_interstitial = System.currentTimeMillis();
            } else if (ad_type == VIDEO) {
                HashMap<String, String> eventSpotParams = new HashMap<>();
                eventSpotParams.put("action", "opp_check");
                eventSpotParams.put("spot_name", current_spot_name);
                eventSpotParams.put("ad_type", "video");

                if (spot_index_video == 1) {
                    action_time = (System.currentTimeMillis() - admob_init_time) / 1000;
                } else if (spot_index_video > 1) {
                    action_time = (System.currentTimeMillis() - spot_time_video) / 1000;
                }
                eventSpotParams.put("action_time", "" + action_time);

                if (AdMobRewardedVideoManager.getInstance().isVideoAvailable()) {
                    eventSpotParams.put("available", "yes");
                    if (loaded_network_video != null) {
                        eventSpotParams.put("ad_network", loaded_network_video);
                    } else {
                        eventSpotParams.put("ad_network", "market_place");
                    }
                } else {
                    eventSpotParams.put("available", "no");
                    eventSpotParams.put("ad_network", "no_ads");
                }
                String network = loaded_network_video;
                if (loaded_network_video == null) {
                    network = "market_place";
                }
                // Same post-increment as interstitials. Here the index is taken after the network
                // fallback, so the log line again shows the next index.
                eventSpotParams.put("spot_index", "" + (spot_index_video++));
                NSDKUtils.log("e", "NSDKAdMob :: opp_check: spot_name: " + current_spot_name + " & ad_network: " + network + " & ad_type: " + ad_type + " & action_time: " + action_time + " & spot_index: " + spot_index_video + " & current " + System.currentTimeMillis() + " & last spot time " + spot_time_video);
                logFunnelEvent(eventSpotParams);

                if (SpotCheckManager.getInstance().getEnable()) {
                    printSpotData.append("\nRV: " + current_spot_name + " " + (spot_index_video - 1));
                    showSpotData(printSpotData);
                }

                spot_time_video = System.currentTimeMillis();
            } else if (ad_type == BANNER) {
                HashMap<String, String> eventSpotParams = new HashMap<>();
                eventSpotParams.put("action", "opp_check");
                eventSpotParams.put("spot_name", current_spot_name);
                eventSpotParams.put("ad_type", "banner");

                if (spot_index_banner == 1) {
                    action_time = (System.currentTimeMillis() - admob_init_time) / 1000;
                } else if (spot_index_banner > 1) {
                    action_time = (System.currentTimeMillis() - spot_time_banner) / 1000;
                }
                eventSpotParams.put("action_time", "" + action_time);

                // Uses the manager's loaded state, not isBannerAdAvailable, which would always say
                // yes.
                if (AdMobBannerManager.getInstance().isBannerLoaded()) {
                    eventSpotParams.put("available", "yes");
                    if (loaded_network_banner != null) {
                        eventSpotParams.put("ad_network", loaded_network_banner);
                    } else {
                        eventSpotParams.put("ad_network", "market_place");
                    }
                } else {
                    eventSpotParams.put("available", "no");
                    eventSpotParams.put("ad_network", "no_ads");
                }
                eventSpotParams.put("spot_index", "" + (spot_index_banner++));
                NSDKUtils.log("e", "NSDKAdMob :: opp_check: spot_name: " + current_spot_name + " ad_type: " + ad_type + " action_time: " + action_time + " spot_index: " + spot_index_banner + " current " + System.currentTimeMillis() + " last spot time " + spot_time_banner);
                logFunnelEvent(eventSpotParams);

                if (SpotCheckManager.getInstance().getEnable()) {
                    printSpotData.append("\nB: " + current_spot_name + " " + (spot_index_banner - 1));
                    showSpotData(printSpotData);
                }

                spot_time_banner = System.currentTimeMillis();
            }
        }

        /**
         * When the spot-check overlay is enabled, shows the accumulated spot lines in a TextView
         * on the activity's content view. The view is built once, with colors, text size and line
         * count from the spot-check settings, and scrolls vertically. It needs sInstance.mActivity
         * and touches views, so it must run on the UI thread. Exceptions are printed and
         * swallowed.
         */
        public static void showSpotData(final StringBuilder stringBuilder) {
            try {

                if (SpotCheckManager.getInstance().getEnable()) {
                    if (!sInstance.spotCheckInitialize) {
                        sInstance.rootView = sInstance.mActivity.findViewById(android.R.id.content);

                        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        if (sInstance.tv == null) {
                            sInstance.tv = new TextView(sInstance.mActivity);
                            sInstance.tv.setBackgroundColor(SpotCheckManager.getInstance().getBgColor());
                            sInstance.tv.setTextColor(SpotCheckManager.getInstance().getTextColor());
                            sInstance.tv.setTextSize(SpotCheckManager.getInstance().getTextSize());
                            sInstance.tv.setVerticalScrollBarEnabled(true);
                            sInstance.tv.setLines(SpotCheckManager.getInstance().getLines());
                            sInstance.tv.setMovementMethod(new ScrollingMovementMethod());
                            sInstance.tv.setLayoutParams(marginLayoutParams);
                        }

                        // The overlay goes after the existing children, so it draws on top. It is
                        // added only when the last child is not already this view, so repeated
                        // calls do not add it twice.
                        sInstance.view_index = sInstance.rootView.getChildCount();

                        if (!sInstance.rootView.getChildAt(sInstance.view_index - 1).equals(sInstance.tv)) {
                            sInstance.rootView.addView(sInstance.tv, sInstance.view_index);
                        }
                    }

                    // The whole builder is rendered on every call, so the text shows every spot
                    // logged so far.
                    sInstance.tv.setText(stringBuilder);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Answer from the age dialogs: (true, age) after the player picks a year, or (false, 0) after
     * skipping and then declining confirmation.
     */
    public interface AgeSelectionObserver {
        void onAgeSelected(boolean isCalculatedByPlayer, int calculatedAge);
    }

    /**
     * Most of these helpers read the singleton's context or stored activity. They therefore need
     * init first and, for activity-based calls, an activity stored by an earlier call.
     */
    public static class Util {


        /**
         * Terms link opened by the T & C buttons of both age dialogs. The same value is shown as
         * the anchor text and used in the click intent.
         */
        static String strAgePickerTC = "https://privacy.example/privacy.html";
        /**
         * Label of the last button tapped in the eligibility dialog; it starts as "0".
         */
        private static String strIapAnswer = "0";


        public static int getAndroidAPILevel() {
            return Build.VERSION.SDK_INT;
        }

        public static void setPermissionDialog() {
            // Only the text "true", in any letter case, enables the dialog. A null or any other
            // text disables it.
            NSDKGeneralUtil.setPermissionDialog(NSDKApplication.toShowPermissionDialog != null && NSDKApplication.toShowPermissionDialog.equalsIgnoreCase("true"));
        }

        public static void setFeaturingPermissionDialog() {
            NSDKGeneralUtil.setFeaturingPermissionDialog(NSDKApplication.toShowFeaturingPermissionDialog != null && NSDKApplication.toShowFeaturingPermissionDialog.equalsIgnoreCase("true"));
        }

        /**
         * <p>To enable or disable the permission dialog.
         *
         * @param enable enable/disable permission dialog.
         */
        public static void setPermissionDialog(boolean enable) {
            NSDKGeneralUtil.setPermissionDialog(enable);
        }

        /**
         * <p>To ask the permissions needed by a module.
         *
         * @param mActivity calling activity.
         * @param observer  callback for after asking permission.
         * @param moduleId  module for which permission need to be called.
         */
        public static void askPermission(Activity mActivity, AskPermissionObserver observer, String moduleId) {
            // Below M, permissions are granted at install, so the observer hears true at once with
            // no request. Unlike the two-argument overload, this one neither stores the activity
            // nor applies the dialog flags.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                NSDKUtils.log("e", "Build.VERSION.SDK_INT < 23 (" + Build.VERSION.SDK_INT + ")");
                observer.onAskPermission(true);
            } else {
                NSDKGeneralUtil.askPermission(mActivity, observer, moduleId);
            }
        }

        public static void askAllPermission(Activity mActivity, AskPermissionObserver observer) {
            askPermission(mActivity, observer);
        }

        public static void openAppSetting(Activity mActivity) {
            NSDKGeneralUtil.openAppSetting(mActivity);
        }

        /**
         * Stores the activity and applies both dialog flags from NSDKApplication before asking, so
         * the request uses current settings. The result later arrives through
         * onRequestPermissionsResult.
         */
        public static void askPermission(Activity mActivity, AskPermissionObserver observer) {

            try {
                sInstance.mActivity = mActivity;
                setPermissionDialog();
                setFeaturingPermissionDialog();
                NSDKUtils.log("e", "NSDKAdMob :: ===== askPermission");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    NSDKUtils.log("e", "NSDKAdMob :: Build.VERSION.SDK_INT < 23 (" + Build.VERSION.SDK_INT + ")");
                    observer.onAskPermission(true);
                } else {
                    NSDKUtils.log("e", "NSDKAdMob :: ===== askPermission 1111");
                    NSDKGeneralUtil.askPermission(mActivity, observer);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * <p>This method checks whether the permission is granted or not.
         *
         * @param permission permission to check for grant.
         * @return true if permission is grant else false.
         */
        public static boolean hasPermissionGranted(String permission) {
            // Below M every permission counts as granted. From M on, the check runs against the
            // application context, so no stored activity is needed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            } else {
                return NSDKGeneralUtil.hasPermissionGranted(sInstance.mContext, permission);
            }
        }

        /**
         * Uses the activity stored by an earlier call and the module's full permission list; the
         * overload below takes the activity directly.
         */
        public static boolean hasAllPermissionGranted() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            } else
                return NSDKGeneralUtil.hasAllPermissionGranted(sInstance.mActivity, NSDKGeneralUtil.permissions);
        }

        public static boolean hasAllPermissionGranted(Activity mActivity) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            } else
                return NSDKGeneralUtil.hasAllPermissionGranted(mActivity, NSDKGeneralUtil.permissions);
        }

        /**
         * Gets whether you should show UI with rationale for requesting a permission.
         * You should do this only if you do not have the permission and the context in
         * which the permission is requested does not clearly communicate to the user
         * what would be the benefit from grating this permission.
         */
        public static boolean shouldShowRequestPermissionRationale(Activity mActivity, String permission) {
            // Below M there are no runtime requests, so there is never a rationale to show.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false;
            }
            return NSDKGeneralUtil.shouldShowRequestPermissionRationale(mActivity, permission);
        }

        /**
         * <p>Method that does not require an activity unlike native method.
         *
         * @param permission permission to check for never show again
         * @return false if permission is denied with never show again
         */
        public static boolean shouldShowRequestPermissionRationale(String permission) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                return false;
            else
                return NSDKGeneralUtil.shouldShowRequestPermissionRationale(permission);
        }

        /**
         * The package name comes from the stored activity, while the settings screen is started
         * from the one passed in. Both null checks are skipped, so either missing activity throws.
         */
        public static void openPermissionSetting(Activity mActivity) {
            Intent intent = new Intent();
            intent.setAction(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package",
                    sInstance.mActivity.getPackageName(), null);
            intent.setData(uri);
            mActivity.startActivity(intent);
        }

        public static String getUserId() {
            // Reads ANDROID_ID through the stored activity's content resolver. It throws if no
            // activity has been stored yet.
            return Settings.Secure.getString(sInstance.mActivity.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        /**
         * Formats in UTC, so the result is the same on any device time zone. A new formatter is
         * made per call, so no formatter is shared between threads. logFunnelEvent passes
         * "MM-dd-yyyy HH:mm:ss".
         */
        public static String getCurrentTimeStamp(String pattern) {

            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

            return formatter.format(calendar.getTime());
        }

        /**
         * Unlike getCurrentTimeStamp, this uses the device's default time zone. Near midnight the
         * date can therefore differ from the UTC date in funnel timestamps.
         */
        public static String getCurrentDate() {

            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

            return formatter.format(calendar.getTime());
        }

        /**
         * Also in the device time zone, in 24-hour form such as "18:05:09".
         */
        public static String getCurrentTime() {

            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");

            return formatter.format(calendar.getTime());
        }

        /**
         * Returns null when the context is null or the package is not found. Only that one
         * exception is caught, so a call before init throws.
         */
        public static String getAppVersion() {
            try {
                String versionName = null;
                if (sInstance.mContext != null) {
                    PackageManager manager = sInstance.mContext.getPackageManager();

                    PackageInfo info = manager.getPackageInfo(sInstance.mContext.getPackageName(), 0);
                    versionName = info.versionName;
                }
                return versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Catches any exception, so before init it returns "unknown" instead of throwing.
         */
        public static String getGamePackage() {
            String packageName = "unknown";
            try {
                if (sInstance.mContext != null) {
                    packageName = sInstance.mContext.getPackageName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return packageName;
        }

        /**
         * Has a side effect: the activity is stored so the dialogs that may follow can be built on
         * it.
         */
        private static boolean isAgeCalculated(Activity mActivity) {

            sInstance.mActivity = mActivity;
            return NSDKGeneralUtil.isUserAgeCalculated(sInstance.mActivity);

        }

        /**
         * Dialogs must be created on the UI thread, so the picker is posted there. This call
         * returns before the player answers.
         */
        public static void showAgeDialog(final AgeSelectionObserver mListener) {
            try {
                sInstance.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAgePickerDialog(mListener);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Posted like showAgeDialog, so Skip can open it from a click handler.
         */
        private static void showAgeConfirmationDialog(final AgeSelectionObserver mListener) {
            try {
                sInstance.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAgePickerConfirmationDialog(mListener);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * OK stores the age, marks it calculated and answers the listener. Skip marks it not
         * calculated and opens the confirmation dialog, leaving the listener to that dialog. Views
         * are found by resource name, so the layout must define every name used here or the lookup
         * fails and the catch hides the dialog.
         */
        private static void showAgePickerDialog(final AgeSelectionObserver mListener) {
            try {
                final Dialog dialog = new Dialog(sInstance.mActivity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(NSDKGeneralUtil.getResId(sInstance.mActivity, "age_picker_custom_dialog", "layout"));
                // SRC mode replaces the window background pixels with the configured color, so the
                // layout's own background color does not show through.
                dialog.getWindow().getDecorView().getBackground().setColorFilter(getColorInInt("age_picker_color_bg"), PorterDuff.Mode.SRC);

                int max = Calendar.getInstance().get(Calendar.YEAR);

                final List<String> yearList = new ArrayList<>();
                int start = max;
                // Counts down from the current year and stops before reaching 1900. Index 0 is
                // therefore the current year and the list holds current year minus 1900 entries.
                while (start <= max && start != 1900) {
                    yearList.add("" + start--);
                }

                final String[] years = yearList.toArray(new String[]{});


                final YearNumberPicker.Builder builder = new YearNumberPicker.Builder(sInstance.mActivity);
                // The picker's values are indices 0 to length-1, with 0 (the current year) as the
                // default. setDisplayedValues below makes the wheel show the year strings instead
                // of the formatter's index numbers.
                builder.minValue(0).maxValue(years.length - 1).defaultValue(0)
                        .backgroundColor(getColorInInt("age_picker_color_bg"))
                        .separatorColor(getColorInInt("age_picker_color_text"))
                        .textColor(getColorInInt("age_picker_color_text"))
                        .textSize(20).formatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return value + "";
                    }
                });

                final NumberPicker yearPicker = builder.build();
                yearPicker.setDisplayedValues(years);

                FrameLayout fl = dialog.findViewById(NSDKGeneralUtil.getResId(sInstance.mActivity, "age_picker_fl", "id"));
                fl.addView(yearPicker, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

                //Set message
                TextView message = dialog.findViewById(NSDKGeneralUtil.getResId(sInstance.mActivity, "age_picker_message", "id"));
                message.setTextColor(getColorInInt("age_picker_color_text"));
                message.setText("Dear player, help us improve your game experience by letting us know what year you were born in. Scroll to Select a Year");

                //set tandc
                Button tandc = dialog.findViewById(NSDKGeneralUtil.getResId(sInstance.mActivity, "age_picker_tandc", "id"));
                tandc.setPaintFlags(tandc.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                // The anchor is for display only. The click listener below opens the same address
                // with an ACTION_VIEW intent.
                String url="<a href="+strAgePickerTC+">T & C</a>";
                tandc.setText(Html.fromHtml(url));
                NSDKUtils.log("e", "NSDKAdMob :: showAgePickerDialog :: T&C url - "+url);
                tandc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NSDKUtils.log("e", "NSDKAdMob :: T&C url - onClick() called");
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strAgePickerTC));
                        sInstance.mActivity.startActivity(browserIntent);
                    }
                });

                //buttons
                final Button skip = dialog.findViewById(NSDKGeneralUtil.getResId(sInstance.mActivity, "age_picker_skip_btn", "id"));
                skip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HashMap<String, String> event = new HashMap<>();
                        event.put("skip_click", "true");
                        NAZARASDK.Analytics.TDLogEvent("admob_age_picker", event);
                        // The listener is not called here; it hears the outcome from the
                        // confirmation dialog.
                        NSDKGeneralUtil.ageCalculated(sInstance.mActivity, false);
                        showAgeConfirmationDialog(mListener);
                        dialog.dismiss();
                    }
                });

                final Button ok = dialog.findViewById(NSDKGeneralUtil.getResId(sInstance.mActivity, "age_picker_ok_btn", "id"));
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NSDKUtils.log("e", "NSDKAdMob :: Selected Year - " + years[yearPicker.getValue()]);
                        // Maps the picked index back to its year. Index 0 is the current year,
                        // which gives an age of 0. Birth month is ignored, so the age can be up to
                        // one year above the true age.
                        int yearNumber = Integer.parseInt(years[yearPicker.getValue()]);
                        int age = max - yearNumber;
                        NSDKUtils.log("e", "NSDKAdMob :: Calculated User's Age - " + age);
                        // Age and the calculated flag are both saved before the listener runs. The
                        // funnel event is logged after it.
                        setCurrentAge(age);
                        NSDKGeneralUtil.ageCalculated(sInstance.mActivity, true);
                        mListener.onAgeSelected(true, age);

                        //funnel params
                        HashMap<String, String> funnelEventParams = new HashMap<>();
                        funnelEventParams.put("ok_click", "true");
                        funnelEventParams.put("user_age", age + "");
                        NAZARASDK.Analytics.TDLogEvent("admob_age_picker", funnelEventParams);

                        dialog.dismiss();
                    }
                });

                skip.setTextColor(getColorInInt("age_picker_color_text"));
                ok.setTextColor(getColorInInt("age_picker_color_text"));
                tandc.setTextColor(getColorInInt("age_picker_color_text"));

                // Neither back nor an outside touch closes the dialog, so the player must leave
                // through Skip or OK.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Asks a player who skipped whether to enter the age after all. Yes logs the choice and
         * reopens the picker. No Thanks answers the listener with (false, 0), which
         * checkAgeEligibility treats as 13 or under. Like the picker, this dialog cannot be
         * dismissed by back or an outside touch.
         */
        private static void showAgePickerConfirmationDialog(final AgeSelectionObserver mListener) {
            try {
                final Dialog dialog = new Dialog(sInstance.mActivity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(NSDKGeneralUtil.getResId(sInstance.mActivity, "age_confirm_custom_dialog", "layout"));

                dialog.getWindow().getDecorView().getBackground().setColorFilter(getColorInInt("age_picker_color_bg"), PorterDuff.Mode.SRC);

                //Set message
                TextView message = dialog.findViewById(NSDKGeneralUtil.getResId(sInstance.mActivity, "age_confirm_message", "id"));
                message.setTextColor(getColorInInt("age_picker_color_text"));
                message.setText("You opted to skip age confirmation, you will be considered as under 13 age group. Would you like to confirm your age before proceeding?");

                //set tandc
                Button tandc = dialog.findViewById(NSDKGeneralUtil.getResId(sInstance.mActivity, "age_confirm_tandc", "id"));
                tandc.setTextColor(getColorInInt("age_picker_color_text"));
                tandc.setPaintFlags(tandc.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                String url="<a href="+strAgePickerTC+">T & C</a>";
                tandc.setText(Html.fromHtml(url));
                NSDKUtils.log("e", "NSDKAdMob :: T&C url - "+url);
                tandc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NSDKUtils.log("e", "NSDKAdMob :: T&C url - onClick() called");
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(strAgePickerTC));
                        sInstance.mActivity.startActivity(browserIntent);
                    }
                });

                //buttons
                Button yes = dialog.findViewById(NSDKGeneralUtil.getResId(sInstance.mActivity, "age_confirm_yes_btn", "id"));
                // Labels are set in code, replacing any text the layout gives these buttons.
                yes.setText("Yes");
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HashMap<String, String> event = new HashMap<>();
                        event.put("yes_click", "true");
                        NAZARASDK.Analytics.TDLogEvent("admob_age_confirmation_picker", event);

                        // Opens a fresh picker through the UI-thread post, so the player can go
                        // round Skip and Yes any number of times before answering.
                        showAgeDialog(mListener);
                        dialog.dismiss();
                    }
                });

                Button ok = dialog.findViewById(NSDKGeneralUtil.getResId(sInstance.mActivity, "age_confirm_ok_btn", "id"));
                ok.setText("No Thanks");
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HashMap<String, String> event = new HashMap<>();
                        event.put("no_thanks", "true");
                        NAZARASDK.Analytics.TDLogEvent("admob_age_confirmation_picker", event);

                        mListener.onAgeSelected(false, 0);
                        dialog.dismiss();
                    }
                });

                yes.setTextColor(getColorInInt("age_picker_color_text"));
                ok.setTextColor(getColorInInt("age_picker_color_text"));

                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Shows a dialog with a title, a question and six answer buttons. Unlike the age dialogs,
         * it keeps the default title bar and stays cancelable.
         */
        private static void showIapEligibilityDialog(AgeSelectionObserver mListener) {
            try {
                final Dialog dialog = new Dialog(sInstance.mActivity);
                dialog.setContentView(NSDKGeneralUtil.getResId(sInstance.mActivity, "iap_check_custom_dialog", "layout"));
                dialog.getWindow().getDecorView().getBackground().setColorFilter(getColorInInt("age_picker_color_bg"), PorterDuff.Mode.SRC);

                TextView title = dialog.findViewById(NSDKGeneralUtil.getResId(sInstance.mActivity, "iap_check_title", "id"));
                TextView mathQues = dialog.findViewById(NSDKGeneralUtil.getResId(sInstance.mActivity, "iap_check_message", "id"));
                title.setText("Parents zone");
                mathQues.setText("8 x 5 = ?");

                final Button iapBtn1 = dialog.findViewById(NSDKGeneralUtil.getResId(sInstance.mActivity, "iap_check_btn_1", "id"));
                iapBtn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stores the button's label text, not a number. Each later tap on any of
                        // the six buttons overwrites it.
                        strIapAnswer = iapBtn1.getText().toString();
                    }
                });
                final Button iapBtn2 = dialog.findViewById(NSDKGeneralUtil.getResId(sInstance.mActivity, "iap_check_btn_2", "id"));
                iapBtn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        strIapAnswer = iapBtn2.getText().toString();
                    }
                });
                final Button iapBtn3 = dialog.findViewById(NSDKGeneralUtil.getResId(sInstance.mActivity, "iap_check_btn_3", "id"));
                iapBtn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        strIapAnswer = iapBtn3.getText().toString();
                    }
                });

                final Button iapBtn4 = dialog.findViewById(NSDKGeneralUtil.getResId(sInstance.mActivity, "iap_check_btn_4", "id"));
                iapBtn4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        strIapAnswer = iapBtn4.getText().toString();
                    }
                });

                final Button iapBtn5 = dialog.findViewById(NSDKGeneralUtil.getResId(sInstance.mActivity, "iap_check_btn_5", "id"));
                iapBtn5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        strIapAnswer = iapBtn5.getText().toString();
                    }
                });

                final Button iapBtn6 = dialog.findViewById(NSDKGeneralUtil.getResId(sInstance.mActivity, "iap_check_btn_6", "id"));
                iapBtn6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        strIapAnswer = iapBtn6.getText().toString();
                    }
                });
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private static int getColorInInt(String colorName) {
            // Parses the named string resource as base 16 and subtracts 16777216. For example,
            // "000000" gives -16777216 and "FFFFFF" gives -1. Text that is not hexadecimal throws
            // NumberFormatException, which the calling dialog's catch swallows, so that dialog is
            // not shown.
            return Integer.parseInt(sInstance.mActivity.getResources().getString(NSDKGeneralUtil.getResId(sInstance.mActivity, colorName, "string")), 16) - 16777216;
        }


        public static int getCurrentAge() {
            // Reads through the stored activity, so the activity must be stored first, as
            // isAgeCalculated does for checkAgeEligibility.
            return NSDKGeneralUtil.getUserAge(sInstance.mActivity);
        }

        private static void setCurrentAge(int age) {
            // Written through the stored activity. Only the picker's OK handler calls it, before
            // the calculated flag is set.
            NSDKGeneralUtil.setUserAge(sInstance.mActivity, age);
        }
    }
}
