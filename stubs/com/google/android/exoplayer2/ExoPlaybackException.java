// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.ExoPlaybackException (a playback failure).
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {

    private ExoPlaybackException(Throwable cause) {
        super(cause);
    }

    /** A failure to open or read the medium. */
    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(cause);
    }
}
