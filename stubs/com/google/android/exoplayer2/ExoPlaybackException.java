/*
 * Stand-in for ExoPlayer 2.7's ExoPlaybackException (ExoPlayer is not served here). The stand-in
 * player never fails, so none is ever made.
 */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    private ExoPlaybackException() {
    }
}
