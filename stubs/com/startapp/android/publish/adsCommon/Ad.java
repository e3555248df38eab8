package com.startapp.android.publish.adsCommon;

/**
 * Stand-in for the StartApp ad handed to its listeners (no ad network here).
 */
public class Ad {
}
