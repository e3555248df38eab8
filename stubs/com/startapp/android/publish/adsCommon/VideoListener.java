package com.startapp.android.publish.adsCommon;

/**
 * Stand-in for StartApp's video listener (no ad network here): onVideoCompleted is called when a
 * video ends.
 */
public interface VideoListener {
    void onVideoCompleted();
}
