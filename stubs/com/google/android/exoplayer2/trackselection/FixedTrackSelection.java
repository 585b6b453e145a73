// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.trackselection.FixedTrackSelection (one fixed track).
package com.google.android.exoplayer2.trackselection;

public final class FixedTrackSelection implements TrackSelection {

    private FixedTrackSelection() {
    }

    public static final class Factory implements TrackSelection.Factory {
    }
}
