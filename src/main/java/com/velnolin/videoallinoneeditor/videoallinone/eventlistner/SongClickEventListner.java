/*
 * Declares the callback for a tap on a Video row, given along with that row's position.
 */
package com.velnolin.videoallinoneeditor.videoallinone.eventlistner;

import com.velnolin.videoallinoneeditor.videoallinone.model.Video;

public interface SongClickEventListner {
    void onVideoClick(Video video, int position);
}
