package com.nordedex.admobnsdk.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.format.DateUtils;

import com.nordedex.admobnsdk.observers.AskPermissionObserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Resource look-ups, the values the library keeps in SharedPreferences, and runtime permissions.
 */
public class NSDKGeneralUtil {

    /** The permissions that the library asks for; the manifest declares the same. */
    public static final String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /** The observer of the permission request in flight, answered by NSDKAdMob.onRequestPermissionsResult. */
    public static AskPermissionObserver externalObserver;

    public static final int ALL_PERMISSIONS_REQUEST_CODE = 125;
    private static final int MODULE_PERMISSIONS_REQUEST_CODE = 126;
    private static boolean showPermissionDialog = true;
    private static boolean showFeaturingPermissionDialog = false;
    private static Activity permissionActivity;

    /** The id of the named resource in the app's package, 0 when there is none. */
    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** The named string resource, null when there is none. */
    public static String getResString(Context context, String name) {
        int id = getResId(context, name, "string");
        return id == 0 ? null : context.getString(id);
    }

    /** True on the app's first launch only. */
    public static boolean checkIfAppLaunchFirstTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("APP_LAUNCH_PREFS", Context.MODE_PRIVATE);
        boolean firstTime = preferences.getBoolean("FIRST_LAUNCH", true);
        if (firstTime) {
            preferences.edit().putBoolean("FIRST_LAUNCH", false).apply();
        }
        return firstTime;
    }

    /** The whole calendar days, in the calendar's time zone, from the first time to the second. */
    public static int getDaysBetween(Calendar calendar, long from, long to) {
        long fromDay = startOfDay(calendar, from);
        long toDay = startOfDay(calendar, to);
        // Two midnights are 23 or 25 hours apart across a daylight-saving change, hence the rounding.
        return (int) Math.round((toDay - fromDay) / (double) DateUtils.DAY_IN_MILLIS);
    }

    private static long startOfDay(Calendar calendar, long time) {
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Counts one ad shown, for NSDKAdMob's ads_15 to ads_180 events. */
    public static synchronized void countAdShown(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("TOTAL_ADS_RETENTION_PREFS", Context.MODE_PRIVATE);
        preferences.edit().putLong("NO_OF_ADS_RETENTION", preferences.getLong("NO_OF_ADS_RETENTION", 0) + 1).apply();
    }

    private static SharedPreferences agePreferences(Context context) {
        return context.getSharedPreferences("USER_AGE_PREFS", Context.MODE_PRIVATE);
    }

    public static boolean isUserAgeCalculated(Context context) {
        return agePreferences(context).getBoolean("AGE_CALCULATED", false);
    }

    public static void ageCalculated(Context context, boolean calculated) {
        agePreferences(context).edit().putBoolean("AGE_CALCULATED", calculated).apply();
    }

    public static int getUserAge(Context context) {
        return agePreferences(context).getInt("USER_AGE", 0);
    }

    public static void setUserAge(Context context, int age) {
        agePreferences(context).edit().putInt("USER_AGE", age).apply();
    }

    public static void setPermissionDialog(boolean enable) {
        showPermissionDialog = enable;
    }

    public static void setFeaturingPermissionDialog(boolean enable) {
        showFeaturingPermissionDialog = enable;
    }

    /** Asks for the library's permissions with request code 125. */
    public static void askPermission(Activity activity, AskPermissionObserver observer) {
        permissionActivity = activity;
        externalObserver = observer;
        requestMissing(activity, observer, permissions, ALL_PERMISSIONS_REQUEST_CODE);
    }

    /** Asks for the permissions in the string-array resource named after the module. */
    public static void askPermission(Activity activity, AskPermissionObserver observer, String moduleId) {
        permissionActivity = activity;
        externalObserver = observer;
        int arrayId = getResId(activity, moduleId, "array");
        if (arrayId == 0) {
            // A module that declares no permissions needs none.
            observer.onAskPermission(true);
        } else {
            requestMissing(activity, observer, activity.getResources().getStringArray(arrayId), MODULE_PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * Requests what is not yet granted. With the permission dialog off nothing is asked, and the
     * observer hears whether everything is granted already. With the featuring dialog on, a short
     * explanation comes before the request.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static void requestMissing(final Activity activity, AskPermissionObserver observer, String[] asked, final int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : asked) {
            if (!hasPermissionGranted(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty() || !showPermissionDialog) {
            observer.onAskPermission(missing.isEmpty());
            return;
        }
        final String[] toAsk = missing.toArray(new String[0]);
        if (showFeaturingPermissionDialog) {
            new AlertDialog.Builder(activity)
                    .setMessage("For the full game experience, the game needs a few permissions. Please allow them on the next screen.")
                    .setCancelable(false)
                    .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.requestPermissions(toAsk, requestCode);
                        }
                    })
                    .show();
        } else {
            activity.requestPermissions(toAsk, requestCode);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasPermissionGranted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasAllPermissionGranted(Activity activity, String[] permissionsToCheck) {
        for (String permission : permissionsToCheck) {
            if (!hasPermissionGranted(activity, permission)) {
                return false;
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /** False once NSDKAdMob.onRequestPermissionsResult has stored the permission as never to ask again. */
    public static boolean shouldShowRequestPermissionRationale(String permission) {
        return permissionActivity == null
                || !permissionActivity.getSharedPreferences("NEVER_ASK_PERMISSION", Context.MODE_PRIVATE).getBoolean(permission, false);
    }

    /** Opens this app's details page in the system settings. */
    public static void openAppSetting(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
