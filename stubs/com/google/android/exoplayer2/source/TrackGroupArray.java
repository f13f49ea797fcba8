/*
 * Stand-in for ExoPlayer 2.7's TrackGroupArray (ExoPlayer is not served here). Only the type of an
 * EventListener parameter.
 */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {

    private TrackGroupArray() {
    }
}
