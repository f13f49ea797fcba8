/*
 * Declares the callback that reports the list position of an item that was deleted.
 */
package com.velnolin.videoallinoneeditor.videoallinone.eventlistner;

public interface DeleteVideoEventListner {
    void onDeleteVideo(int position);
}
