/*
 * Stand-in for Google Mobile Ads (play-services-ads), an ad service that is not rebuilt here:
 * the members the app calls, and no ad ever loads.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
