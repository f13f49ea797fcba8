/*
 * Stand-in for Google Mobile Ads (play-services-ads), an ad service that is not rebuilt here:
 * the members the app calls, and no ad ever loads.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
