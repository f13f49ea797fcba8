/*
 * Stand-in for ExoPlayer 2.7's TrackSelectionArray (ExoPlayer is not served here). Only the type of
 * an EventListener parameter.
 */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {

    private TrackSelectionArray() {
    }
}
