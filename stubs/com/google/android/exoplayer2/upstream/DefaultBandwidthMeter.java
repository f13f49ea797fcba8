/*
 * Stand-in for ExoPlayer 2.7's DefaultBandwidthMeter (ExoPlayer is not served here). Nothing is
 * measured.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener<Object> {

    public DefaultBandwidthMeter() {
    }
}
