package com.nordedex.admobnsdk.utils;

import android.util.Log;

/**
 * The library's logging, on or off as a whole.
 */
public class NSDKUtils {

    private static final String TAG = "NSDKAdMob";
    private static boolean showLog = false;

    public static void showLog(boolean show) {
        showLog = show;
    }

    /**
     * @param level "v", "d", "i", "w" or "e", which Log's priorities VERBOSE to ERROR follow in
     *              that order.
     */
    public static void log(String level, String message) {
        if (showLog) {
            Log.println(Log.VERBOSE + "vdiwe".indexOf(level), TAG, message);
        }
    }
}
