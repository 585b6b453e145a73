// Stand-in for IMA's com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer: the app's player of ad
// videos, driven by the ads manager, reporting back through its callbacks.
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {

    void loadAd(String url);

    void playAd();

    void pauseAd();

    void resumeAd();

    void stopAd();

    VideoProgressUpdate getAdProgress();

    void addCallback(VideoAdPlayerCallback callback);

    void removeCallback(VideoAdPlayerCallback callback);

    interface VideoAdPlayerCallback {
        /** The ad video started playing. */
        void onPlay();

        void onEnded();

        void onError();
    }
}
