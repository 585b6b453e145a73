// Stand-in for IMA's com.google.ads.interactivemedia.v3.api.AdsLoader. Offline-device behaviour: every ad
// request is answered with a no-fill AdErrorEvent posted on the main looper. Only a test's own call of
// testDeliverAds(...) answers the pending request with one ad instead.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdsLoader {

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<AdsLoadedListener> mLoadedListeners = new CopyOnWriteArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> mErrorListeners = new CopyOnWriteArrayList<>();
    private AdsRequest mPendingRequest;
    private Runnable mPendingAnswer;

    AdsLoader() {
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        mLoadedListeners.add(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        mErrorListeners.add(listener);
    }

    public void requestAds(final AdsRequest request) {
        mPendingRequest = request;
        mPendingAnswer = new Runnable() {
            @Override
            public void run() {
                mPendingRequest = null;
                AdErrorEvent event = new AdErrorEvent(new AdError(AdError.AdErrorCode.VAST_EMPTY_RESPONSE,
                        "No fill for " + request.getAdTagUrl()));
                for (AdErrorEvent.AdErrorListener listener : mErrorListeners) {
                    listener.onAdError(event);
                }
            }
        };
        mHandler.post(mPendingAnswer);
    }

    /**
     * Test hook, for tests only: answers the pending request (before the main looper delivers its no-fill
     * error) with an ads manager holding one ad whose video is at mediaUrl (an http URL or a file path).
     */
    public void testDeliverAds(String mediaUrl) {
        if (mPendingRequest == null) {
            throw new IllegalStateException("no pending ad request");
        }
        mHandler.removeCallbacks(mPendingAnswer);
        final AdsManagerLoadedEvent event = new AdsManagerLoadedEvent(
                new AdsManager(mPendingRequest.getAdDisplayContainer().getPlayer(), mediaUrl));
        mPendingRequest = null;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AdsLoadedListener listener : mLoadedListeners) {
                    listener.onAdsManagerLoaded(event);
                }
            }
        });
    }
}
