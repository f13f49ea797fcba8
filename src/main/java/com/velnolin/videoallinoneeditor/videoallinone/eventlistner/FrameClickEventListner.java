/*
 * Declares the callback that reports the position of a tapped frame in a list or grid.
 */
package com.velnolin.videoallinoneeditor.videoallinone.eventlistner;

public interface FrameClickEventListner {
    void onFrameClick(int position);
}
