/*
 * Stand-in for ExoPlayer 2.7's SimpleExoPlayer (ExoPlayer is not served here). It renders nothing
 * and has no clock: it keeps the state the app sets (playWhenReady, position, shuffle mode, volume,
 * playback parameters) so screens run. It is idle until prepare makes it ready at once; stop makes
 * it idle again. Listeners are called synchronously, and only on a change: onPlayerStateChanged
 * when playWhenReady or the state changes, onShuffleModeEnabledChanged when the shuffle mode
 * changes, onPlaybackParametersChanged when parameters are set. release drops the listeners and
 * makes it idle.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer {

    private final List<Player.EventListener> listeners = new ArrayList<>();
    private int state = Player.STATE_IDLE;
    private boolean playWhenReady;
    private boolean shuffleModeEnabled;
    private long positionMs;
    private float volume = 1f;
    private PlaybackParameters playbackParameters;
    private MediaSource mediaSource;

    SimpleExoPlayer() {
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /** The media is not read; the player becomes ready at once, at position 0. */
    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        positionMs = 0;
        setState(Player.STATE_READY);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            notifyPlayerStateChanged();
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, positionMs);
    }

    /** Makes the player idle; with reset, the media and position are dropped as well. */
    public void stop(boolean reset) {
        if (reset) {
            mediaSource = null;
            positionMs = 0;
        }
        setState(Player.STATE_IDLE);
    }

    public void release() {
        listeners.clear();
        mediaSource = null;
        state = Player.STATE_IDLE;
    }

    public void setShuffleModeEnabled(boolean shuffleModeEnabled) {
        if (this.shuffleModeEnabled != shuffleModeEnabled) {
            this.shuffleModeEnabled = shuffleModeEnabled;
            for (Player.EventListener listener : new ArrayList<>(listeners)) {
                listener.onShuffleModeEnabledChanged(shuffleModeEnabled);
            }
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        this.playbackParameters = playbackParameters;
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlaybackParametersChanged(playbackParameters);
        }
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            notifyPlayerStateChanged();
        }
    }

    private void notifyPlayerStateChanged() {
        // A listener may change the player again from inside the call; each change reports itself.
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    @Override
    public String toString() {
        return "SimpleExoPlayer(state=" + state + ", playWhenReady=" + playWhenReady + ", positionMs=" + positionMs
                + ", shuffle=" + shuffleModeEnabled + ", volume=" + volume + ", " + playbackParameters + ", "
                + mediaSource + ")";
    }
}
