package com.google.android.gms.ads;

/**
 * Stand-in for the ad network's ad listener (no ad network here).
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
