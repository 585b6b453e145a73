// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.Format (one track's format: a stream variant).
package com.google.android.exoplayer2;

public final class Format {
    public static final int NO_VALUE = -1;

    public final String id;
    public final int bitrate;
    public final int width;
    public final int height;

    Format(String id, int bitrate, int width, int height) {
        this.id = id;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
    }
}
