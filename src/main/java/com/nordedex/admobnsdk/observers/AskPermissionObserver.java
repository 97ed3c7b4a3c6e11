package com.nordedex.admobnsdk.observers;

/**
 * Implemented by the game and handed to NSDKAdMob.Util.askPermission.
 */
public interface AskPermissionObserver {
    void onAskPermission(boolean isGranted);
}
