// Stand-in for IMA's com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent.
package com.google.ads.interactivemedia.v3.api;

/**
 * A class here; in IMA it is an interface.
 */
public class AdsManagerLoadedEvent {
    private final AdsManager mAdsManager;

    AdsManagerLoadedEvent(AdsManager adsManager) {
        mAdsManager = adsManager;
    }

    public AdsManager getAdsManager() {
        return mAdsManager;
    }
}
