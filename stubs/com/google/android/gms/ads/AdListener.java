// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener (ad service, not available here).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
