// Stand-in for IMA's com.google.ads.interactivemedia.v3.api.AdErrorEvent.
package com.google.ads.interactivemedia.v3.api;

/**
 * A class here, where IMA declares AdErrorEvent as an interface.
 */
public class AdErrorEvent {

    public interface AdErrorListener {
        void onAdError(AdErrorEvent adErrorEvent);
    }

    private final AdError mError;

    AdErrorEvent(AdError error) {
        mError = error;
    }

    public AdError getError() {
        return mError;
    }
}
