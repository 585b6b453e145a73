package com.evvolin.vidlibrary.ads;

import android.view.ViewGroup;

/**
 * Results of the ads AdsManager requests. container is the banner holder, or null for
 * interstitials.
 */
public interface OnAdsManagerListener {

    void onAdLoaded(ViewGroup container, AdsManager.AdsNetwork adsNetwork, AdsManager.AdsType adsType);

    void onAdFailedToLoad(ViewGroup container, AdsManager.AdsNetwork adsNetwork, AdsManager.AdsType adsType);

    void onAdClick(ViewGroup container, AdsManager.AdsNetwork adsNetwork, AdsManager.AdsType adsType);
}
