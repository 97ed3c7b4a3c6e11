package com.nordedex.admobnsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nordedex.admobnsdk.NSDKApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Android's part for the example: starts ExampleGameActivity under the library's
 * Application class, runs a level end and a reward, then pause, resume and destroy, and prints the
 * log. Run it with: mvn test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NSDKApplication.class)
public class ExampleGame {

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        game.get().onLevelEnd();
        game.get().onRewardButton();
        shadowOf(Looper.getMainLooper()).idle();
        game.pause().resume().pause().stop().destroy();
        ShadowLog.stream = null;
    }
}
