package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * Stand-in for StartApp's full-screen ad (no ad network here). Every load reports to its listener
 * that no ad came, so nothing is ever shown.
 */
public class StartAppAd {
    public enum AdMode {
        REWARDED_VIDEO
    }

    public StartAppAd(Context context) {
    }

    /** Turns off the splash ad; there is none here. */
    public static void disableSplash() {
    }

    /** Loads an ad in the automatic mode. */
    public void loadAd(AdEventListener listener) {
        listener.onFailedToReceiveAd(new Ad());
    }

    /** Loads an ad in the given mode. */
    public void loadAd(AdMode mode, AdEventListener listener) {
        listener.onFailedToReceiveAd(new Ad());
    }

    /** Sets the listener of a video ad. */
    public void setVideoListener(VideoListener listener) {
    }

    /** Shows the loaded ad; none ever is. */
    public boolean showAd() {
        return false;
    }
}
