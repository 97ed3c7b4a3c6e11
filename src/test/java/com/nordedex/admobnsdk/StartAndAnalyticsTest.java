/*
 * Tests what NSDKApplication and NSDKAdMob do at start and how they log. It covers the app id read
 * at start and a first-launch stamp in SAVE_FIRST_TIME_STAMP_PREFS that is written once. It also
 * covers session fields added to funnel events, session time without pauses, a retention event on
 * its day after first launch, and the Util getters. Events are read back from the NAZARASDK log
 * tag through events(), as "name {properties}".
 */
package com.nordedex.admobnsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class StartAndAnalyticsTest extends LibraryTest {

    /**
     * Holds FIRST_TIME_STAMP, written when the app starts. Tests rewrite it to move the first
     * launch into the past.
     */
    private static SharedPreferences firstLaunch() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SAVE_FIRST_TIME_STAMP_PREFS", Context.MODE_PRIVATE);
    }

    @Test
    public void startReadsSettingsAndStampsTheFirstLaunchOnly() throws Exception {
        assertEquals("ca-app-pub-3940256099942544~3347511713", NSDKApplication.admobAppId);
        long stamp = firstLaunch().getLong("FIRST_TIME_STAMP", 0);
        assertTrue(stamp > 0);

        // Clearing the instance and sleeping 5 ms makes a second init run at a later clock. The
        // unchanged stamp then shows that the second init leaves the first launch's stamp alone.
        setStatic(NSDKAdMob.class, "sInstance", null);
        Thread.sleep(5);
        NSDKAdMob.init(RuntimeEnvironment.getApplication());
        assertEquals(stamp, firstLaunch().getLong("FIRST_TIME_STAMP", 0));
    }

    @Test
    public void apiInitStartsASessionThatFunnelEventsCarry() {
        Activity game = startGame();
        NSDKAdMob.NSDKApiInit(game);
        // Lets posted work from NSDKApiInit run before the funnel event is logged.
        idle();
        HashMap<String, String> first = new HashMap<>();
        first.put("action", "level_start");
        // logFunnelEvent adds the session fields to the map it is given, which is why the test
        // reads them back from first.
        NSDKAdMob.logFunnelEvent(first);
        assertEquals("1", first.get("lifetime_session"));
        assertTrue(first.get("current_session_time").matches("\\d+"));
        assertTrue(first.get("nordedex_timestamp").matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(events().get(0).startsWith("admob_ads_funnel {action=level_start, "));

        // A second NSDKApiInit counts a second lifetime session and gives a new session id.
        NSDKAdMob.NSDKApiInit(game);
        idle();
        HashMap<String, String> second = new HashMap<>();
        NSDKAdMob.logFunnelEvent(second);
        assertEquals("2", second.get("lifetime_session"));
        assertNotEquals(first.get("session_id"), second.get("session_id"));
    }

    @Test
    public void nzLogEventLogsItsOwnNameAndProperties() {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("level", "3");
        NSDKAdMob.NzLogEvent("level_up", properties);
        assertEquals("level_up {level=3}", events().get(0));
    }

    @Test
    public void sessionEndLeavesOutThePauses() throws Exception {
        Activity game = startGame();
        // Backdates the start by 100000 ms, and session_time is reported in whole seconds.
        NSDKAdMob.AdMobMediation.admob_init_time = System.currentTimeMillis() - 100_000;
        NSDKAdMob.AdMobMediation.onResume(game);
        NSDKAdMob.AdMobMediation.onPause(game);
        // Moving the pause back 30 s makes the next resume add a 30 s pause, so the session end
        // reads 100 - 30 = 70 seconds.
        setStatic(NSDKAdMob.AdMobMediation.class, "pause_time", System.currentTimeMillis() - 30_000);
        NSDKAdMob.AdMobMediation.onResume(game);
        NSDKAdMob.AdMobMediation.onDestroy(game);
        String end = events().get(0);
        assertTrue(end, end.contains("action=game_session_end") && end.contains("session_time=70,"));
    }

    /**
     * Moves the first launch back by daysAgo calendar days and clears earlier logs, so the list
     * holds only what onDestroy logs.
     */
    private static List<String> eventsOfDestroyAfterFirstLaunch(int daysAgo) {
        Calendar firstDay = Calendar.getInstance();
        firstDay.add(Calendar.DAY_OF_MONTH, -daysAgo);
        firstLaunch().edit().putLong("FIRST_TIME_STAMP", firstDay.getTimeInMillis()).commit();
        ShadowLog.clear();
        NSDKAdMob.AdMobMediation.onDestroy(startGame());
        return events();
    }

    @Test
    public void retentionEventFiresOnItsDayOnly() {
        // Day 7 logs campaign_D7, while day 8 logs no campaign event at all.
        assertTrue(eventsOfDestroyAfterFirstLaunch(7).contains("campaign_D7"));
        assertFalse(eventsOfDestroyAfterFirstLaunch(8).toString().contains("campaign_"));
    }

    @Test
    public void utilReportsTheAppTheDeviceAndTheClock() {
        Application app = RuntimeEnvironment.getApplication();
        // versionName is set through the shadow package info and ANDROID_ID through secure
        // settings, so getAppVersion and getUserId read these values.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.3";
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "player-1");
        // Runs init with null callbacks before the Util getters below, which take no context, are
        // called.
        NSDKAdMob.AdMobMediation.init(startGame(), null, null);

        assertEquals("com.nordedex.admobnsdk", NSDKAdMob.Util.getGamePackage());
        assertEquals("2.3", NSDKAdMob.Util.getAppVersion());
        assertEquals("player-1", NSDKAdMob.Util.getUserId());
        assertEquals(35, NSDKAdMob.Util.getAndroidAPILevel());
        assertTrue(NSDKAdMob.Util.getCurrentDate().matches("\\d{4}-\\d\\d-\\d\\d"));
        assertTrue(NSDKAdMob.Util.getCurrentTime().matches("\\d\\d:\\d\\d:\\d\\d"));
        // The expected year comes from a UTC calendar, which is the zone that getCurrentTimeStamp
        // is checked against here.
        assertEquals("" + Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.YEAR), NSDKAdMob.Util.getCurrentTimeStamp("yyyy"));

        // onActivityResult logs the request code in brackets under the NSDKAdMob tag.
        NSDKAdMob.onActivityResult(7, Activity.RESULT_OK, null);
        assertTrue(ShadowLog.getLogsForTag("NSDKAdMob").toString().contains("requestCode = [7]"));
    }
}
