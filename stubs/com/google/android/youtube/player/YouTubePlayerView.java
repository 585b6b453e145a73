// Stand-in for the YouTube Android Player API's com.google.android.youtube.player.YouTubePlayerView
// (not available here; the YouTube app hosts the real player). initialize() always succeeds with a
// player stand-in; loadVideo(id) reports loading, loaded, started and playing, or an error for an
// empty id. Every report is posted on the main looper to the listeners set at that time.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public YouTubePlayerView(Context context) {
        super(context);
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, new Player(), false);
            }
        });
    }

    private class Player implements YouTubePlayer {
        private PlayerStyle mStyle;
        private PlayerStateChangeListener mStateListener;
        private PlaybackEventListener mPlaybackListener;

        @Override
        public void loadVideo(final String videoId) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (videoId == null || videoId.isEmpty()) {
                        if (mStateListener != null) {
                            mStateListener.onError(ErrorReason.NOT_PLAYABLE);
                        }
                        return;
                    }
                    if (mStateListener != null) {
                        mStateListener.onLoading();
                        mStateListener.onLoaded(videoId);
                        mStateListener.onVideoStarted();
                    }
                    if (mPlaybackListener != null) {
                        mPlaybackListener.onPlaying();
                    }
                }
            });
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
            mStyle = style;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            mStateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            mPlaybackListener = listener;
        }
    }
}
