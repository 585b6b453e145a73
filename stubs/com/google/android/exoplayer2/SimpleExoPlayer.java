// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.SimpleExoPlayer: a plain player without decoding.
// prepare() goes to STATE_BUFFERING and opens the medium off the main thread (http URL or file path). The medium
// is an HLS-style text playlist: a master playlist's #EXT-X-STREAM-INF variants (BANDWIDTH, RESOLUTION) give the
// video track group, and its first variant's media playlist is opened too. A media playlist's duration is its
// #EXTINF sum when it has #EXT-X-ENDLIST, else it is live (C.TIME_UNSET). The video size is the selected
// variant's RESOLUTION (640x360 when the medium names none); STATE_READY follows, or an error when the medium
// can't be opened (HTTP error such as 403, missing file, no #EXTM3U). State changes reach the listeners in a
// post on the main looper, play-when-ready changes at once. While playing, the position runs with the
// main looper's clock (SystemClock.uptimeMillis) and STATE_ENDED comes at the end of a finite medium.
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays nothing: no frames reach the surface and no sound is made, while ExoPlayer decodes the
 * medium and switches between HLS variants as bandwidth changes; here the duration comes from the
 * first variant's playlist, whichever variant the selector picks.
 */
public class SimpleExoPlayer implements Player, TrackSelector.InvalidationListener {

    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    /**
     * Only a video and an audio renderer; ExoPlayer's default renderers also include text and
     * metadata ones, so an index of 2 or more throws ArrayIndexOutOfBoundsException here.
     */
    private static final int[] RENDERER_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO};
    private static final Pattern BANDWIDTH = Pattern.compile("[:,]BANDWIDTH=(\\d+)");
    private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");

    private final TrackSelector mTrackSelector;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> mListeners = new CopyOnWriteArrayList<>();
    private VideoListener mVideoListener;
    private SurfaceView mSurfaceView;
    private int mState = STATE_IDLE;
    private boolean mPlayWhenReady;
    private long mDuration = C.TIME_UNSET;
    private long mPosition;
    private long mClockStart;
    private int mLoadId;
    private TrackGroupArray mTrackGroups;
    private int mWidth;
    private int mHeight;

    private final Runnable mEndRunnable = new Runnable() {
        @Override
        public void run() {
            mPosition = mDuration;
            setState(STATE_ENDED);
        }
    };

    SimpleExoPlayer(TrackSelector trackSelector) {
        mTrackSelector = trackSelector;
        trackSelector.init(this);
    }

    public void addListener(Player.EventListener listener) {
        mListeners.add(listener);
    }

    public void setVideoListener(VideoListener listener) {
        mVideoListener = listener;
    }

    /**
     * Only kept: nothing is drawn on this view, which ExoPlayer renders video onto.
     */
    public void setVideoSurfaceView(SurfaceView surfaceView) {
        mSurfaceView = surfaceView;
    }

    public int getRendererType(int index) {
        return RENDERER_TYPES[index];
    }

    public void prepare(MediaSource mediaSource) {
        final int loadId = ++mLoadId;
        final Uri uri = mediaSource.getUri();
        mPosition = 0;
        mDuration = C.TIME_UNSET;
        mTrackGroups = null;
        mWidth = 0;
        mHeight = 0;
        setState(STATE_BUFFERING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Format> variants = new ArrayList<>();
                long duration;
                IOException error = null;
                try {
                    duration = open(uri, variants);
                } catch (IOException e) {
                    duration = C.TIME_UNSET;
                    error = e;
                }
                final long mediaDuration = duration;
                final IOException mediaError = error;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadId != mLoadId) {
                            return;
                        }
                        if (mediaError != null) {
                            setState(STATE_IDLE);
                            for (Player.EventListener listener : mListeners) {
                                listener.onPlayerError(ExoPlaybackException.createForSource(mediaError));
                            }
                            return;
                        }
                        mDuration = mediaDuration;
                        mTrackGroups = new TrackGroupArray(new TrackGroup(variants.toArray(new Format[0])));
                        selectTracks();
                        setState(STATE_READY);
                    }
                });
            }
        }, "StandInExoPlayerLoader").start();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (mPlayWhenReady == playWhenReady) {
            return;
        }
        mPosition = getCurrentPosition();
        mClockStart = SystemClock.uptimeMillis();
        mPlayWhenReady = playWhenReady;
        scheduleEnd();
        for (Player.EventListener listener : mListeners) {
            listener.onPlayerStateChanged(mPlayWhenReady, mState);
        }
    }

    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    public int getPlaybackState() {
        return mState;
    }

    public long getDuration() {
        return mDuration;
    }

    public long getCurrentPosition() {
        if (mState != STATE_READY || !mPlayWhenReady) {
            return mPosition;
        }
        long position = mPosition + SystemClock.uptimeMillis() - mClockStart;
        return mDuration == C.TIME_UNSET ? position : Math.min(position, mDuration);
    }

    public void stop() {
        mLoadId++;
        if (mState != STATE_IDLE) {
            setState(STATE_IDLE);
        }
    }

    public void release() {
        mLoadId++;
        mHandler.removeCallbacks(mEndRunnable);
        mListeners.clear();
        mVideoListener = null;
        mSurfaceView = null;
        mState = STATE_IDLE;
    }

    /** After a selection override: selects the video track again (in a post) and reports a changed size. */
    @Override
    public void onTrackSelectionsInvalidated() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                selectTracks();
            }
        });
    }

    private void selectTracks() {
        if (mTrackGroups == null) {
            return;
        }
        Format format = mTrackSelector.selectTracks(RENDERER_TYPES, mTrackGroups);
        // ExoPlayer reports the size of the decoded frames, once video renders, rather than the
        // playlist's RESOLUTION at selection time.
        int width = format != null && format.width != Format.NO_VALUE ? format.width : 640;
        int height = format != null && format.height != Format.NO_VALUE ? format.height : 360;
        if ((width != mWidth || height != mHeight) && mVideoListener != null) {
            mWidth = width;
            mHeight = height;
            mVideoListener.onVideoSizeChanged(width, height, 0, 1f);
        }
    }

    /** The state changes at once; like ExoPlayer's internal playback thread, listeners hear of it in a post. */
    private void setState(final int state) {
        mPosition = getCurrentPosition();
        mClockStart = SystemClock.uptimeMillis();
        mState = state;
        scheduleEnd();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Player.EventListener listener : mListeners) {
                    listener.onPlayerStateChanged(mPlayWhenReady, state);
                }
            }
        });
    }

    private void scheduleEnd() {
        mHandler.removeCallbacks(mEndRunnable);
        if (mState == STATE_READY && mPlayWhenReady && mDuration != C.TIME_UNSET) {
            mHandler.postDelayed(mEndRunnable, Math.max(0, mDuration - mPosition));
        }
    }

    /** Reads the medium (following a master playlist to its first variant); returns its duration. */
    private static long open(Uri uri, List<Format> variants) throws IOException {
        String[] lines = read(uri);
        String mediaUri = null;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith("#EXT-X-STREAM-INF:")) {
                Matcher bandwidth = BANDWIDTH.matcher(lines[i]);
                Matcher resolution = RESOLUTION.matcher(lines[i]);
                boolean hasResolution = resolution.find();
                String variantUri = i + 1 < lines.length ? lines[i + 1].trim() : "";
                variants.add(new Format(variantUri, bandwidth.find() ? Integer.parseInt(bandwidth.group(1)) : Format.NO_VALUE,
                        hasResolution ? Integer.parseInt(resolution.group(1)) : Format.NO_VALUE,
                        hasResolution ? Integer.parseInt(resolution.group(2)) : Format.NO_VALUE));
                if (mediaUri == null) {
                    mediaUri = variantUri;
                }
            }
        }
        if (mediaUri != null) {
            lines = read(resolve(uri, mediaUri));
        } else {
            variants.add(new Format(uri.toString(), Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE));
        }
        double seconds = 0;
        boolean hasEnd = false;
        for (String line : lines) {
            if (line.startsWith("#EXTINF:")) {
                seconds += Double.parseDouble(line.substring(8).split(",")[0].trim());
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                hasEnd = true;
            }
        }
        // A playlist without #EXT-X-ENDLIST gives C.TIME_UNSET here, whereas ExoPlayer's
        // HlsMediaSource reports the live window's duration.
        return hasEnd ? Math.round(seconds * 1000) : C.TIME_UNSET;
    }

    private static Uri resolve(Uri base, String reference) throws IOException {
        if (base.getScheme() == null || "file".equals(base.getScheme())) {
            return reference.startsWith("/") ? Uri.parse(reference)
                    : Uri.parse(base.getPath().substring(0, base.getPath().lastIndexOf('/') + 1) + reference);
        }
        return Uri.parse(new URL(new URL(base.toString()), reference).toString());
    }

    private static String[] read(Uri uri) throws IOException {
        InputStream in;
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            in = new FileInputStream(uri.getPath());
        } else {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            int code = connection.getResponseCode();
            if (code >= 400) {
                connection.disconnect();
                throw new IOException("Response code: " + code + " for " + uri);
            }
            in = connection.getInputStream();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        String text = out.toString("UTF-8");
        // ExoPlayer's ExtractorMediaSource plays container files such as MP4; here any medium not
        // starting with #EXTM3U, an MP4 included, ends in onPlayerError.
        if (!text.startsWith("#EXTM3U")) {
            throw new IOException("Not a playlist: " + uri);
        }
        return text.split("\r?\n");
    }
}
