/*
 * Stand-in for ExoPlayer 2.7's TrackSelection (ExoPlayer is not served here). Only types: no tracks
 * are selected.
 */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
