// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.trackselection.TrackSelector.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class TrackSelector {

    public interface InvalidationListener {
        void onTrackSelectionsInvalidated();
    }

    private InvalidationListener mListener;

    public final void init(InvalidationListener listener) {
        mListener = listener;
    }

    /** Asks the player to select its tracks again. */
    protected final void invalidate() {
        if (mListener != null) {
            mListener.onTrackSelectionsInvalidated();
        }
    }

    /**
     * Stand-in shape of the real selectTracks: maps the medium's track groups to the renderers (given by their
     * track types) and returns the format picked for the video renderer, or null when there is none.
     */
    public abstract Format selectTracks(int[] rendererTrackTypes, TrackGroupArray trackGroups);
}
