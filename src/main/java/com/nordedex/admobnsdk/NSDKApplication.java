package com.nordedex.admobnsdk;

import android.app.Application;

import com.nordedex.admobnsdk.utils.NSDKGeneralUtil;

/**
 * The Application class that a game names in its manifest. It reads the library's settings from
 * the string resources and starts the library.
 */
public class NSDKApplication extends Application {

    public static String admobAppId;
    public static String toShowPermissionDialog;
    public static String toShowFeaturingPermissionDialog;

    @Override
    public void onCreate() {
        super.onCreate();
        admobAppId = NSDKGeneralUtil.getResString(this, "admob_app_id");
        toShowPermissionDialog = NSDKGeneralUtil.getResString(this, "show_permission_dialog");
        toShowFeaturingPermissionDialog = NSDKGeneralUtil.getResString(this, "show_featuring_permission_dialog");
        NSDKAdMob.init(this);
    }
}
