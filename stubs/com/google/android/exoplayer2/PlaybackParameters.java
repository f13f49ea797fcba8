/*
 * Stand-in for ExoPlayer 2.7's PlaybackParameters (ExoPlayer is not served here). Speed and pitch
 * handed to SimpleExoPlayer.setPlaybackParameters.
 */
package com.google.android.exoplayer2;

public final class PlaybackParameters {

    private final float speed;
    private final float pitch;

    public PlaybackParameters(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }

    @Override
    public String toString() {
        return "PlaybackParameters(speed=" + speed + ", pitch=" + pitch + ")";
    }
}
