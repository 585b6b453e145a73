// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.TrackGroup (tracks of the same content).
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

public final class TrackGroup {
    public final int length;
    private final Format[] mFormats;

    public TrackGroup(Format... formats) {
        mFormats = formats;
        length = formats.length;
    }

    public Format getFormat(int index) {
        return mFormats[index];
    }
}
