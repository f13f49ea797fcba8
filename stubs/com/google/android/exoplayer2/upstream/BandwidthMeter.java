/*
 * Stand-in for ExoPlayer 2.7's BandwidthMeter (ExoPlayer is not served here). Only a type: nothing
 * is measured.
 */
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
