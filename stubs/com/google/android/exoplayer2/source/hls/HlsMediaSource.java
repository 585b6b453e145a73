// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.hls.HlsMediaSource (an HLS stream).
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class HlsMediaSource implements MediaSource {
    private final Uri mUri;

    private HlsMediaSource(Uri uri) {
        mUri = uri;
    }

    @Override
    public Uri getUri() {
        return mUri;
    }

    public static final class Factory {

        /**
         * dataSourceFactory is ignored; ExoPlayer loads playlists and segments through it.
         */
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(uri);
        }
    }
}
