/*
 * Stand-in for ExoPlayer 2.7's TransferListener (ExoPlayer is not served here). Only a type
 * (generic in the source type, as before ExoPlayer 2.9): no data is transferred.
 */
package com.google.android.exoplayer2.upstream;

public interface TransferListener<S> {
}
