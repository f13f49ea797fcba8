/*
 * Stand-in for ExoPlayer 2.7's DataSource (ExoPlayer is not served here). Only types: the stand-in
 * player reads no data.
 */
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
