// Stand-in for IMA's com.google.ads.interactivemedia.v3.api.AdsManager: plays one loaded ad through the app's
// VideoAdPlayer. init() posts LOADED; start() sends CONTENT_PAUSE_REQUESTED and has the player load and play
// the ad; the player's onPlay gives STARTED (then FIRST_QUARTILE from its progress), onEnded or skip() gives
// CONTENT_RESUME_REQUESTED, onError an AdErrorEvent. Only AdsLoader.testDeliverAds creates one.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fires only LOADED, CONTENT_PAUSE_REQUESTED, STARTED, FIRST_QUARTILE, SKIPPED and
 * CONTENT_RESUME_REQUESTED, and no other event types; IMA also sends MIDPOINT, THIRD_QUARTILE,
 * PAUSED, RESUMED and more for the same ad.
 */
public class AdsManager {
    private final VideoAdPlayer mPlayer;
    private final String mMediaUrl;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<AdEvent.AdEventListener> mEventListeners = new CopyOnWriteArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> mErrorListeners = new CopyOnWriteArrayList<>();
    private boolean mStarted;
    private boolean mDone;
    private boolean mDestroyed;

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            VideoProgressUpdate progress = mPlayer.getAdProgress();
            if (progress.getDuration() > 0 && progress.getCurrentTime() >= progress.getDuration() / 4) {
                fire(AdEvent.AdEventType.FIRST_QUARTILE);
            } else if (!mDone && !mDestroyed) {
                mHandler.postDelayed(this, 200);
            }
        }
    };

    private final VideoAdPlayer.VideoAdPlayerCallback mCallback = new VideoAdPlayer.VideoAdPlayerCallback() {
        @Override
        public void onPlay() {
            fire(AdEvent.AdEventType.STARTED);
            mHandler.postDelayed(mProgressRunnable, 200);
        }

        @Override
        public void onEnded() {
            finish();
        }

        @Override
        public void onError() {
            mDone = true;
            if (mDestroyed) {
                return;
            }
            AdErrorEvent event = new AdErrorEvent(new AdError(AdError.AdErrorCode.VIDEO_PLAY_ERROR,
                    "Ad video failed: " + mMediaUrl));
            for (AdErrorEvent.AdErrorListener listener : mErrorListeners) {
                listener.onAdError(event);
            }
        }
    };

    AdsManager(VideoAdPlayer player, String mediaUrl) {
        mPlayer = player;
        mMediaUrl = mediaUrl;
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        mEventListeners.add(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        mErrorListeners.add(listener);
    }

    public void init() {
        mPlayer.addCallback(mCallback);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                fire(AdEvent.AdEventType.LOADED);
            }
        });
    }

    public void start() {
        if (mStarted || mDestroyed) {
            return;
        }
        mStarted = true;
        fire(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
        mPlayer.loadAd(mMediaUrl);
        mPlayer.playAd();
    }

    public void pause() {
        if (mStarted && !mDone) {
            mPlayer.pauseAd();
        }
    }

    public void resume() {
        if (mStarted && !mDone) {
            mPlayer.resumeAd();
        }
    }

    public void skip() {
        if (mStarted && !mDone) {
            mPlayer.stopAd();
            fire(AdEvent.AdEventType.SKIPPED);
            finish();
        }
    }

    public void destroy() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        mPlayer.removeCallback(mCallback);
    }

    /**
     * Resumes content without the COMPLETED and ALL_ADS_COMPLETED events that IMA fires when its
     * ad ends.
     */
    private void finish() {
        mDone = true;
        mHandler.removeCallbacks(mProgressRunnable);
        fire(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
    }

    private void fire(AdEvent.AdEventType type) {
        if (mDestroyed) {
            return;
        }
        AdEvent event = new AdEvent(type);
        for (AdEvent.AdEventListener listener : mEventListeners) {
            listener.onAdEvent(event);
        }
    }
}
