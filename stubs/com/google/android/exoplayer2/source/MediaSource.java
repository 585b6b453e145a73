// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.MediaSource (what a player prepares).
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {

    /** Stand-in only: the address (http URL or file path) the stand-in player opens. */
    Uri getUri();
}
