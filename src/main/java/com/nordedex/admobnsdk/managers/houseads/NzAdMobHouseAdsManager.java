/*
 * Shows a full-screen house ad dialog. Its image opens a link read from the app's resources, and
 * its close button reports onInterstitialClosed to the game. init must run before
 * showInterstitial, which uses the activity, callback and link that init stores.
 */
package com.nordedex.admobnsdk.managers.houseads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.nordedex.admobnsdk.mediation.InterstitialCallback;
import com.nordedex.admobnsdk.utils.NSDKGeneralUtil;
import com.nordedex.admobnsdk.utils.NSDKUtils;

/**
 * The interstitial fallback: a full-screen house ad that promotes the link in the string resource
 * house_ad_url. It is ready once init has found that link.
 */
public class NzAdMobHouseAdsManager {

    private static NzAdMobHouseAdsManager sInstance;
    private Activity mActivity;
    private InterstitialCallback mInterstitialCallback;
    private String mHouseAdUrl;

    public static synchronized NzAdMobHouseAdsManager getInstance() {
        if (sInstance == null) {
            sInstance = new NzAdMobHouseAdsManager();
        }
        return sInstance;
    }

    public void init(Activity activity, InterstitialCallback interstitialCallback) {
        mActivity = activity;
        mInterstitialCallback = interstitialCallback;
        mHouseAdUrl = NSDKGeneralUtil.getResString(activity, "house_ad_url");
    }

    public boolean isInterstitialReady() {
        // getResString gives null for a missing resource, so both a missing and an empty
        // house_ad_url mean not ready.
        return mHouseAdUrl != null && !mHouseAdUrl.isEmpty();
    }

    /**
     * @param from where the call comes from, for the log.
     */
    public void showInterstitial(String from) {
        NSDKUtils.log("e", "NzAdMobHouseAdsManager :: showInterstitial from " + from);
        final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // The layout house_ad_dialog and the views house_ad_image and house_ad_close must exist in
        // the app; they are looked up by name at each show.
        dialog.setContentView(NSDKGeneralUtil.getResId(mActivity, "house_ad_dialog", "layout"));
        dialog.findViewById(NSDKGeneralUtil.getResId(mActivity, "house_ad_image", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mHouseAdUrl)));
            }
        });
        dialog.findViewById(NSDKGeneralUtil.getResId(mActivity, "house_ad_close", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (mInterstitialCallback != null) {
                    mInterstitialCallback.onInterstitialClosed();
                }
            }
        });
        // With cancel off, the back key cannot dismiss the dialog, so the close button is the only
        // way out and the closed callback is always told.
        dialog.setCancelable(false);
        dialog.show();
        NSDKGeneralUtil.countAdShown(mActivity);
    }
}
