package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google interstitial ad, an ad service that is not rebuilt: it never loads, so
 * it is never loaded nor loading, and there is nothing to show.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    public void show() {
    }
}
