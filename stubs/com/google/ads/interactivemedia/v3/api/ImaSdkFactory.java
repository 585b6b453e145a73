// Stand-in for IMA's com.google.ads.interactivemedia.v3.api.ImaSdkFactory.
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;

public class ImaSdkFactory {
    private static ImaSdkFactory sInstance;

    private ImaSdkFactory() {
    }

    public static synchronized ImaSdkFactory getInstance() {
        if (sInstance == null) {
            sInstance = new ImaSdkFactory();
        }
        return sInstance;
    }

    public AdDisplayContainer createAdDisplayContainer() {
        return new AdDisplayContainer();
    }

    /**
     * The context is ignored here; IMA's loader needs it.
     */
    public AdsLoader createAdsLoader(Context context) {
        return new AdsLoader();
    }

    public AdsRequest createAdsRequest() {
        return new AdsRequest();
    }
}
