package com.evvolin.vidlibrary.player;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.evvolin.vidlibrary.utils.MyLog;

import java.util.ArrayList;

/**
 * Plays one stream or file in a FrameLayout, with IMA video ads in front of it.
 * <p>
 * The container gets two views: the content's surface and, above it, the ad's surface. The content is a
 * SimpleExoPlayer; each ad gets its own SimpleExoPlayer behind the VideoAdPlayer that IMA drives.
 * <p>
 * With pre-roll ads set, load requests the ads first; the content starts when the ad is over. Mid-roll ads are
 * requested with requestAds and played by startAds; the content pauses and hides under the ad and comes back
 * after it, unless setIsPause(true) was given. When the request or the ad fails, the OnAdsListener starts or
 * resumes the content.
 * The content's states, size and errors go to the OnLiveStreamListener, the ad's to the OnAdsListener.
 */
public class StreamPlayer {

    private static final String TAG = StreamPlayer.class.getSimpleName();

    public enum StreamType {
        HLS, File
    }

    public interface OnLiveStreamListener {
        /** The content player's state (a Player.STATE_* value) or play-when-ready changed. */
        void onVideoStateChanged(boolean playWhenReady, int playbackState);

        /** The content could not be opened or played. */
        void contentPlayerError();

        /** The content's video size is known or changed: its video shows. */
        void contentVideoSizeChanged(int width, int height);

        /** The content played for the first time. */
        void liveStarted();
    }

    public interface OnAdsListener {
        void onAdStart();

        void onAdLoaded();

        void onAdFirstQuartile();

        /** The ad video player's state (a Player.STATE_* value) changed. */
        void onVideoStateChanged(int playbackState);

        /** The ad video could not be played. */
        void adPlayerError();

        /** The ad was skipped; the content is back. */
        void onAdSkipped();

        /** The ad played to its end; the content is back. */
        void onAdEnd();

        /** The ad request or the ad failed and the ads are released; the listener plays the content. */
        void onAdError();
    }

    private Context mContext;
    private FrameLayout mContainer;
    private SurfaceView mContentView;
    private SurfaceView mAdView;
    private DefaultTrackSelector mTrackSelector;
    private SimpleExoPlayer mPlayer;
    private SimpleExoPlayer mAdPlayer;
    private DataSource.Factory mDataSourceFactory;
    private String mContentUrl;
    private StreamType mStreamType = StreamType.HLS;

    private OnLiveStreamListener mLiveStreamListener;
    private OnAdsListener mAdsListener;

    private boolean mIsPreRollAds;
    private boolean mIsPause;
    private boolean mIsLiveStarted;

    /* ads */
    private AdsLoader mAdsLoader;
    private AdsManager mAdsManager;
    private boolean mIsPreRollRequest;
    private boolean mIsAdsLoaded;
    private boolean mIsStartAdsPending;
    private boolean mIsAdsStarted;
    private boolean mIsAdPause;
    private boolean mIsAdPlayStarted;
    private boolean mIsAdSkipped;
    private boolean mIsContentPausedForAd;
    private final ArrayList<VideoAdPlayer.VideoAdPlayerCallback> mAdCallbacks = new ArrayList<>();

    public StreamPlayer(Context context, FrameLayout container) {
        mContext = context;
        mContainer = container;
        mDataSourceFactory = new DefaultDataSourceFactory(context, "EvvolinPlayer");

        mContentView = new SurfaceView(context);
        mContainer.addView(mContentView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdView = new SurfaceView(context);
        mAdView.setVisibility(View.GONE);
        mContainer.addView(mAdView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mTrackSelector = new DefaultTrackSelector();
        mPlayer = ExoPlayerFactory.newSimpleInstance(context, mTrackSelector);
        mPlayer.setVideoSurfaceView(mContentView);
        mPlayer.addListener(mContentEventListener);
        mPlayer.setVideoListener(new SimpleExoPlayer.VideoListener() {

            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                if (mLiveStreamListener != null) {
                    mLiveStreamListener.contentVideoSizeChanged(width, height);
                }
            }
        });
    }

    public void setLiveStreamListener(OnLiveStreamListener listener) {
        mLiveStreamListener = listener;
    }

    public void setOnAdListener(OnAdsListener listener) {
        mAdsListener = listener;
    }

    /** Whether load plays the given ad tag before the content. */
    public void setPreRollAds(boolean preRollAds) {
        mIsPreRollAds = preRollAds;
    }

    /** While set, content that starts after an ad, or returns after one, stays paused. */
    public void setIsPause(boolean isPause) {
        mIsPause = isPause;
    }

    /**
     * Loads the content. With pre-roll ads set and an ad tag given, the ads are requested first and the content
     * starts after them (on their failure, the ads listener starts it); otherwise the content starts at once.
     */
    public void load(String url, String adTagUrl, StreamType streamType) {
        MyLog.d(TAG, "load: " + url + " ads: " + adTagUrl);
        mContentUrl = url;
        mStreamType = streamType;
        if (mIsPreRollAds && adTagUrl != null && !adTagUrl.isEmpty()) {
            requestAds(adTagUrl, true);
        } else {
            startStream();
        }
    }

    /** Loads a promo video of an ad break; the same as load. */
    public void loadPromo(String url, String adTagUrl, StreamType streamType) {
        load(url, adTagUrl, streamType);
    }

    /** Replaces the content with the next promo video in this player, dropping any ads. */
    public void updatePromo(String url, String adTagUrl, StreamType streamType) {
        releaseAds();
        mIsContentPausedForAd = false;
        if (mPlayer != null) {
            mPlayer.stop();
        }
        showContentPlayer();
        load(url, adTagUrl, streamType);
    }

    /** Starts the content (prepared once; again after an error), playing unless setIsPause(true) was given. */
    public void startStream() {
        playContent(!mIsPause);
    }

    private void playContent(boolean play) {
        if (mPlayer == null || mContentUrl == null) {
            return;
        }
        if (mPlayer.getPlaybackState() == Player.STATE_IDLE) {
            Uri uri = Uri.parse(mContentUrl);
            MediaSource mediaSource;
            if (mStreamType == StreamType.HLS) {
                mediaSource = new HlsMediaSource.Factory(mDataSourceFactory).createMediaSource(uri);
            } else {
                mediaSource = new ExtractorMediaSource.Factory(mDataSourceFactory).createMediaSource(uri);
            }
            mPlayer.prepare(mediaSource);
        }
        mPlayer.setPlayWhenReady(play);
    }

    public boolean isPlaying() {
        if (mPlayer == null) {
            return false;
        }
        int state = mPlayer.getPlaybackState();
        return mPlayer.getPlayWhenReady() && (state == Player.STATE_BUFFERING || state == Player.STATE_READY);
    }

    /** Pauses the content. */
    public void pause() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
        }
    }

    /** Pauses the content (the play/pause control's pause); the same as pause. */
    public void pausePlayer() {
        pause();
    }

    /** Pauses the content and hides it, e.g. behind a promo or an interstitial. */
    public void pauseHidePlayer() {
        pause();
        hideContentPlayer();
    }

    /**
     * Shows the content and plays it, starting it if it has not started yet or has failed. Under an ad that is on,
     * nothing changes: the content comes back when the ad ends.
     */
    public void resumeShowPlayer() {
        if (mIsAdsStarted) {
            return;
        }
        showContentPlayer();
        playContent(true);
    }

    public void showContentPlayer() {
        mContentView.setVisibility(View.VISIBLE);
    }

    /** Back to the live content: shows it and plays it. */
    public void showContentPlayerLive() {
        showContentPlayer();
        playContent(true);
    }

    public void hideContentPlayer() {
        mContentView.setVisibility(View.INVISIBLE);
    }

    /** The content's duration in ms; C.TIME_UNSET while unknown and for a live stream. */
    public long getDuration() {
        return mPlayer == null ? C.TIME_UNSET : mPlayer.getDuration();
    }

    /** The content's position in ms. */
    public long getCurrentPosition() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    public DefaultTrackSelector getDefaultTrackSelector() {
        return mTrackSelector;
    }

    public SimpleExoPlayer getSimplePlayer() {
        return mPlayer;
    }

    /** Releases the ads and the content player and removes their views; nothing is reported afterwards. */
    public void release() {
        releaseAds();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mContainer.removeView(mContentView);
        mContainer.removeView(mAdView);
        mLiveStreamListener = null;
        mAdsListener = null;
    }

    private Player.EventListener mContentEventListener = new Player.EventListener() {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            MyLog.d(TAG, "content state: " + playbackState + " playWhenReady: " + playWhenReady);
            if (mLiveStreamListener != null) {
                mLiveStreamListener.onVideoStateChanged(playWhenReady, playbackState);
            }
            if (playbackState == Player.STATE_READY && playWhenReady && !mIsLiveStarted) {
                mIsLiveStarted = true;
                if (mLiveStreamListener != null) {
                    mLiveStreamListener.liveStarted();
                }
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            MyLog.e(TAG, "content error: " + mContentUrl, error);
            if (mLiveStreamListener != null) {
                mLiveStreamListener.contentPlayerError();
            }
        }
    };

    /****** ads ********/

    /** Requests mid-roll ads; startAds plays them once loaded. Any earlier ads are released. */
    public void requestAds(String adTagUrl) {
        requestAds(adTagUrl, false);
    }

    private void requestAds(String adTagUrl, boolean isPreRoll) {
        releaseAds();
        mIsPreRollRequest = isPreRoll;
        ImaSdkFactory sdkFactory = ImaSdkFactory.getInstance();
        final AdsLoader adsLoader = sdkFactory.createAdsLoader(mContext);
        mAdsLoader = adsLoader;
        final AdErrorEvent.AdErrorListener errorListener = new AdErrorEvent.AdErrorListener() {

            @Override
            public void onAdError(AdErrorEvent adErrorEvent) {
                if (adsLoader != mAdsLoader) {
                    return;
                }
                MyLog.d(TAG, "onAdError: " + adErrorEvent.getError().getErrorCode() + " " + adErrorEvent.getError().getMessage());
                OnAdsListener listener = mAdsListener;
                releaseAds();
                mIsContentPausedForAd = false;
                showContentPlayer();
                if (listener != null) {
                    listener.onAdError();
                }
            }
        };
        adsLoader.addAdErrorListener(errorListener);
        adsLoader.addAdsLoadedListener(new AdsLoader.AdsLoadedListener() {

            @Override
            public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
                if (adsLoader != mAdsLoader) {
                    return;
                }
                mAdsManager = adsManagerLoadedEvent.getAdsManager();
                mAdsManager.addAdErrorListener(errorListener);
                mAdsManager.addAdEventListener(mAdEventListener);
                mAdsManager.init();
            }
        });

        AdDisplayContainer adDisplayContainer = sdkFactory.createAdDisplayContainer();
        adDisplayContainer.setAdContainer(mContainer);
        adDisplayContainer.setPlayer(mVideoAdPlayer);
        AdsRequest request = sdkFactory.createAdsRequest();
        request.setAdTagUrl(adTagUrl);
        request.setAdDisplayContainer(adDisplayContainer);
        adsLoader.requestAds(request);
    }

    /** Plays the requested ads: at once when loaded, else as soon as they load. */
    public void startAds() {
        if (mAdsManager != null && mIsAdsLoaded) {
            mAdsManager.start();
        } else if (mAdsLoader != null) {
            mIsStartAdsPending = true;
        }
    }

    /** Shows the ad and resumes it when paused; with no ad on or asked for, the content plays. */
    public void playAds() {
        if (mIsAdsStarted) {
            mAdView.setVisibility(View.VISIBLE);
            if (mIsAdPause) {
                mIsAdPause = false;
                mAdsManager.resume();
            }
        } else if (mAdsLoader == null) {
            startStream();
        }
    }

    public void pauseAds() {
        if (mIsAdsStarted && !mIsAdPause) {
            mIsAdPause = true;
            mAdsManager.pause();
        }
    }

    /** Pauses the ad and hides it (the view is leaving the screen); playAds brings it back. */
    public void pauseHideAds() {
        pauseAds();
        if (mIsAdsStarted) {
            mAdView.setVisibility(View.INVISIBLE);
        }
    }

    /** An ad is on (started, not yet over) and not paused. */
    public boolean isAdsPlaying() {
        return mIsAdsStarted && !mIsAdPause;
    }

    /** An ad is on and paused. */
    public boolean isAdsPause() {
        return mIsAdsStarted && mIsAdPause;
    }

    /** Drops the ad request or the ads and hides the ad; the content is left as it is. */
    public void releaseAds() {
        mAdsLoader = null;
        if (mAdsManager != null) {
            mAdsManager.destroy();
            mAdsManager = null;
        }
        if (mAdPlayer != null) {
            mAdPlayer.release();
            mAdPlayer = null;
        }
        mAdCallbacks.clear();
        mAdView.setVisibility(View.GONE);
        mIsAdsLoaded = false;
        mIsStartAdsPending = false;
        mIsAdsStarted = false;
        mIsAdPause = false;
        mIsAdPlayStarted = false;
        mIsAdSkipped = false;
    }

    /** After the ads: a pre-roll's content starts, a content paused for a mid-roll resumes (unless paused). */
    private void resumeContentAfterAds() {
        if (mPlayer == null) {
            return;
        }
        showContentPlayer();
        if (mIsPreRollRequest) {
            mIsPreRollRequest = false;
            startStream();
        } else if (mIsContentPausedForAd && !mIsPause) {
            mPlayer.setPlayWhenReady(true);
        }
        mIsContentPausedForAd = false;
    }

    private AdEvent.AdEventListener mAdEventListener = new AdEvent.AdEventListener() {

        @Override
        public void onAdEvent(AdEvent adEvent) {
            MyLog.d(TAG, "onAdEvent: " + adEvent.getType());
            switch (adEvent.getType()) {
                case LOADED:
                    mIsAdsLoaded = true;
                    if (mAdsListener != null) {
                        mAdsListener.onAdLoaded();
                    }
                    if ((mIsPreRollRequest || mIsStartAdsPending) && mAdsManager != null) {
                        mIsStartAdsPending = false;
                        mAdsManager.start();
                    }
                    break;
                case CONTENT_PAUSE_REQUESTED:
                    mIsAdsStarted = true;
                    if (mPlayer != null && mPlayer.getPlayWhenReady()) {
                        mIsContentPausedForAd = true;
                        mPlayer.setPlayWhenReady(false);
                    }
                    hideContentPlayer();
                    mAdView.setVisibility(View.VISIBLE);
                    break;
                case STARTED:
                    if (mAdsListener != null) {
                        mAdsListener.onAdStart();
                    }
                    break;
                case FIRST_QUARTILE:
                    if (mAdsListener != null) {
                        mAdsListener.onAdFirstQuartile();
                    }
                    break;
                case SKIPPED:
                    mIsAdSkipped = true;
                    break;
                case CONTENT_RESUME_REQUESTED:
                    boolean isSkipped = mIsAdSkipped;
                    OnAdsListener listener = mAdsListener;
                    releaseAds();
                    resumeContentAfterAds();
                    if (listener != null) {
                        if (isSkipped) {
                            listener.onAdSkipped();
                        } else {
                            listener.onAdEnd();
                        }
                    }
                    break;
            }
        }
    };

    /** The ad video player that IMA drives: a SimpleExoPlayer on the ad's surface. */
    private VideoAdPlayer mVideoAdPlayer = new VideoAdPlayer() {

        @Override
        public void loadAd(String url) {
            if (mAdPlayer != null) {
                mAdPlayer.release();
            }
            mIsAdPlayStarted = false;
            mAdPlayer = ExoPlayerFactory.newSimpleInstance(mContext, new DefaultTrackSelector());
            mAdPlayer.setVideoSurfaceView(mAdView);
            mAdPlayer.addListener(mAdPlayerListener);
            mAdPlayer.prepare(new ExtractorMediaSource.Factory(mDataSourceFactory).createMediaSource(Uri.parse(url)));
        }

        @Override
        public void playAd() {
            mAdView.setVisibility(View.VISIBLE);
            if (mAdPlayer != null) {
                mAdPlayer.setPlayWhenReady(true);
            }
        }

        @Override
        public void pauseAd() {
            if (mAdPlayer != null) {
                mAdPlayer.setPlayWhenReady(false);
            }
        }

        @Override
        public void resumeAd() {
            playAd();
        }

        @Override
        public void stopAd() {
            if (mAdPlayer != null) {
                mAdPlayer.stop();
            }
        }

        @Override
        public VideoProgressUpdate getAdProgress() {
            if (mAdPlayer == null || mAdPlayer.getDuration() == C.TIME_UNSET) {
                return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
            }
            return new VideoProgressUpdate(mAdPlayer.getCurrentPosition(), mAdPlayer.getDuration());
        }

        @Override
        public void addCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
            mAdCallbacks.add(callback);
        }

        @Override
        public void removeCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
            mAdCallbacks.remove(callback);
        }
    };

    private Player.EventListener mAdPlayerListener = new Player.EventListener() {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (mAdsListener != null) {
                mAdsListener.onVideoStateChanged(playbackState);
            }
            if (playbackState == Player.STATE_READY && playWhenReady && !mIsAdPlayStarted) {
                mIsAdPlayStarted = true;
                for (VideoAdPlayer.VideoAdPlayerCallback callback : new ArrayList<>(mAdCallbacks)) {
                    callback.onPlay();
                }
            } else if (playbackState == Player.STATE_ENDED) {
                for (VideoAdPlayer.VideoAdPlayerCallback callback : new ArrayList<>(mAdCallbacks)) {
                    callback.onEnded();
                }
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            MyLog.e(TAG, "ad player error", error);
            if (mAdsListener != null) {
                mAdsListener.adPlayerError();
            }
            for (VideoAdPlayer.VideoAdPlayerCallback callback : new ArrayList<>(mAdCallbacks)) {
                callback.onError();
            }
        }
    };
}
