package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

/**
 * Stand-in for StartApp's load listener (no ad network here): a is called when an ad came, b when
 * none did.
 */
public interface AdEventListener {
    void a(Ad ad);

    void b(Ad ad);
}
