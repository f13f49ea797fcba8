/*
 * Declares the callback that receives a Video once it has been added.
 */
package com.velnolin.videoallinoneeditor.videoallinone.eventlistner;

import com.velnolin.videoallinoneeditor.videoallinone.model.Video;

public interface AddVideoEventListner {
    public abstract void onVideoAdded(Video video);
}
