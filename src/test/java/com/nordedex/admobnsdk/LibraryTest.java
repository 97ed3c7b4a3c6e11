package com.nordedex.admobnsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.nordedex.admobnsdk.managers.AdMobBannerManager;
import com.nordedex.admobnsdk.managers.AdMobInterstitialManager;
import com.nordedex.admobnsdk.managers.AdMobRewardedVideoManager;
import com.nordedex.admobnsdk.managers.houseads.NzAdMobHouseAdsManager;
import com.nordedex.admobnsdk.utils.NSDKGeneralUtil;

import in.co.cc.nsdk.modules.spot_check.SpotCheckManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs each test in a new app started by NSDKApplication, as a game's process starts. The library
 * keeps process-wide state, which a real process loses when it ends; here it is cleared after
 * each test instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NSDKApplication.class)
public abstract class LibraryTest {

    @After
    public void endProcess() throws Exception {
        for (Class<?> singleton : new Class<?>[]{NSDKAdMob.class, AdMobInterstitialManager.class, AdMobRewardedVideoManager.class,
                AdMobBannerManager.class, NzAdMobHouseAdsManager.class, SpotCheckManager.class}) {
            setStatic(singleton, "sInstance", null);
        }
        NSDKAdMob.AdMobMediation.spot_index_interstitial = 1;
        NSDKAdMob.AdMobMediation.spot_index_video = 1;
        NSDKAdMob.AdMobMediation.spot_index_banner = 1;
        setStatic(NSDKAdMob.AdMobMediation.class, "printSpotData", new StringBuilder());
        setStatic(NSDKAdMob.AdMobMediation.class, "GAME_STATE", -1);
    }

    static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A game Activity with an empty game view as its content. */
    static Activity startGame() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        game.setContentView(new FrameLayout(game));
        return game;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The analytics events logged so far, as "name {properties}". */
    static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NAZARASDK")) {
            events.add(item.msg);
        }
        return events;
    }

    static int id(String name) {
        return NSDKGeneralUtil.getResId(RuntimeEnvironment.getApplication(), name, "id");
    }
}
