// Stand-in for the YouTube Android Player API's com.google.android.youtube.player.YouTubePlayer
// (not available here; the YouTube app hosts the real player).
package com.google.android.youtube.player;

/**
 * Keeps only part of the real YouTubePlayer interface: the library also has play(), pause() and
 * more PlayerStyle and ErrorReason constants.
 */
public interface YouTubePlayer {
    void loadVideo(String videoId);

    void setPlayerStyle(PlayerStyle style);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    enum PlayerStyle {
        MINIMAL
    }

    enum ErrorReason {
        NOT_PLAYABLE
    }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }
}
