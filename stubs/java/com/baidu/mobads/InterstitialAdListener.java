package com.baidu.mobads;

/** Stand-in for the ad service's interstitial callbacks (the ad service itself is not rebuilt). */
public interface InterstitialAdListener {
    void onAdReady();

    void onAdPresent();

    void onAdFailed(String reason);

    void onAdDismissed();

    void onAdClick(InterstitialAd ad);
}
