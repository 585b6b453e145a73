// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.trackselection.TrackSelection (only its Factory type is used).
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
