/*
 * Declares the callback that receives the extension string of the selected output format.
 */
package com.velnolin.videoallinoneeditor.videoallinone.eventlistner;

public interface OutputFormatEventListner {
    void onOutputFormatSelected(String ext);
}
