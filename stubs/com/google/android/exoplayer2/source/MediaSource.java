/*
 * Stand-in for ExoPlayer 2.7's MediaSource (ExoPlayer is not served here). What
 * SimpleExoPlayer.prepare takes.
 */
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
