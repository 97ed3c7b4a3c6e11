// Stand-in for the Google Mobile Ads SDK's banner view (see MobileAds): a real View that a game
// adds to its layout, measured to its ad size and filled with a plain colour once loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {

    private AdSize adSize = AdSize.BANNER;
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final boolean served = adUnitId != null && !adUnitId.isEmpty();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (served) {
                    setBackgroundColor(Color.LTGRAY);
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    /**
     * Always "admob" in this stub, while the SDK's AdView returns the class name of the mediation
     * adapter that served the ad.
     */
    public String getMediationAdapterClassName() {
        return "admob";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = adSize.getWidth() < 0 ? MeasureSpec.getSize(widthMeasureSpec) : (int) (adSize.getWidth() * density);
        int height = (int) ((adSize.getHeight() < 0 ? 50 : adSize.getHeight()) * density);
        setMeasuredDimension(width, height);
    }
}
