package com.google.android.gms.ads;

/**
 * Stand-in for the Google ads listener, an ad service that is not rebuilt: never called.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
