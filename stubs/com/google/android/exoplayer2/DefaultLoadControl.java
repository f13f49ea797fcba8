/*
 * Stand-in for ExoPlayer 2.7's DefaultLoadControl (ExoPlayer is not served here). Nothing is
 * buffered, so it holds no settings.
 */
package com.google.android.exoplayer2;

public final class DefaultLoadControl {

    public DefaultLoadControl() {
    }
}
