package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the ad service's interstitial ad: no ad server is reached, so an ad is never ready
 * and every load reports onAdFailed.
 */
public class InterstitialAd {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onAdFailed("no ad service");
        }
    }

    public boolean isAdReady() {
        return false;
    }

    public void showAd(Activity activity) {
    }
}
