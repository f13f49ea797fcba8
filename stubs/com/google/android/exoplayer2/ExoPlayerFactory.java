/*
 * Stand-in for ExoPlayer 2.7's ExoPlayerFactory (ExoPlayer is not served here). It makes the stand-
 * in SimpleExoPlayer; the selector and load control are not used.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector,
            DefaultLoadControl loadControl) {
        return new SimpleExoPlayer();
    }
}
