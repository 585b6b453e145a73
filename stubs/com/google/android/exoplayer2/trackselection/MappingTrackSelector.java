// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.trackselection.MappingTrackSelector
// (track groups mapped to renderers, per-renderer selection overrides).
package com.google.android.exoplayer2.trackselection;

import android.util.SparseArray;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class MappingTrackSelector extends TrackSelector {

    public static final class SelectionOverride {
        public final TrackSelection.Factory factory;
        public final int groupIndex;
        public final int[] tracks;

        public SelectionOverride(TrackSelection.Factory factory, int groupIndex, int... tracks) {
            this.factory = factory;
            this.groupIndex = groupIndex;
            this.tracks = tracks;
        }
    }

    public static final class MappedTrackInfo {
        /** The number of renderers. */
        public final int length;
        private final TrackGroupArray[] mTrackGroups;

        MappedTrackInfo(TrackGroupArray[] trackGroups) {
            mTrackGroups = trackGroups;
            length = trackGroups.length;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return mTrackGroups[rendererIndex];
        }
    }

    private final SparseArray<TrackGroupArray> mOverrideGroups = new SparseArray<>();
    private final SparseArray<SelectionOverride> mOverrides = new SparseArray<>();
    private MappedTrackInfo mCurrentMappedTrackInfo;

    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return mCurrentMappedTrackInfo;
    }

    /** The override applies to the renderer while it is given these same track groups. */
    public final void setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
        // One override per renderer, replaced by each call, and invalidate() runs even when
        // nothing changed; ExoPlayer keeps one per TrackGroupArray and returns early for an
        // unchanged one.
        mOverrideGroups.put(rendererIndex, groups);
        mOverrides.put(rendererIndex, override);
        invalidate();
    }

    /** All groups go to the video renderer; without an override its first track of the first group plays. */
    @Override
    public Format selectTracks(int[] rendererTrackTypes, TrackGroupArray trackGroups) {
        TrackGroupArray[] mapped = new TrackGroupArray[rendererTrackTypes.length];
        Format selected = null;
        for (int i = 0; i < rendererTrackTypes.length; i++) {
            boolean isVideo = rendererTrackTypes[i] == C.TRACK_TYPE_VIDEO;
            mapped[i] = isVideo ? trackGroups : new TrackGroupArray();
            if (isVideo && trackGroups.length > 0) {
                SelectionOverride override = mOverrides.get(i);
                // Identity, not equals as in ExoPlayer: an override set for an earlier
                // TrackGroupArray is ignored once prepare builds a new one, even with the same
                // formats.
                if (override != null && mOverrideGroups.get(i) == trackGroups) {
                    selected = trackGroups.get(override.groupIndex).getFormat(override.tracks[0]);
                } else {
                    selected = trackGroups.get(0).getFormat(0);
                }
            }
        }
        mCurrentMappedTrackInfo = new MappedTrackInfo(mapped);
        return selected;
    }
}
