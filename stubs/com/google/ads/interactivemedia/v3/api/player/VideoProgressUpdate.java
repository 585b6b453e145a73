// Stand-in for IMA's com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate (an ad's play progress).
package com.google.ads.interactivemedia.v3.api.player;

public class VideoProgressUpdate {
    public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1, -1);

    private final float mCurrentTime;
    private final float mDuration;

    public VideoProgressUpdate(long currentTimeMs, long durationMs) {
        mCurrentTime = currentTimeMs / 1000f;
        mDuration = durationMs / 1000f;
    }

    /** Seconds played. */
    public float getCurrentTime() {
        return mCurrentTime;
    }

    /** Length in seconds. */
    public float getDuration() {
        return mDuration;
    }
}
