/*
 * Stand-in for ExoPlayer 2.7's Timeline (ExoPlayer is not served here): the type of an
 * EventListener parameter, and the Window holder the app makes. The stand-in player reports no
 * timeline, so neither carries data.
 */
package com.google.android.exoplayer2;

public abstract class Timeline {

    public static final class Window {

        public Window() {
        }
    }
}
