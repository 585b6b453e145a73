// Stand-in for IMA's com.google.ads.interactivemedia.v3.api.AdsRequest.
package com.google.ads.interactivemedia.v3.api;

/**
 * A class here; IMA declares an interface, obtained from ImaSdkFactory.createAdsRequest().
 */
public class AdsRequest {
    private String mAdTagUrl;
    private AdDisplayContainer mAdDisplayContainer;

    AdsRequest() {
    }

    public void setAdTagUrl(String adTagUrl) {
        mAdTagUrl = adTagUrl;
    }

    public String getAdTagUrl() {
        return mAdTagUrl;
    }

    public void setAdDisplayContainer(AdDisplayContainer container) {
        mAdDisplayContainer = container;
    }

    public AdDisplayContainer getAdDisplayContainer() {
        return mAdDisplayContainer;
    }
}
