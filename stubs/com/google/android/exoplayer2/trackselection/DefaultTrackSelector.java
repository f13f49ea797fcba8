/*
 * Stand-in for ExoPlayer 2.7's DefaultTrackSelector (ExoPlayer is not served here). No tracks are
 * selected, so it holds nothing.
 */
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector {

    public DefaultTrackSelector() {
    }

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
