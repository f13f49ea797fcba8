/*
 * Stand-in for otaliastudios CameraView 1.x's CameraListener: callbacks from a CameraView, all
 * delivered on the main thread. Every method does nothing unless overridden.
 */
package com.otaliastudios.cameraview;

import java.io.File;

public abstract class CameraListener {

    /** The camera was opened (after CameraView.start()). */
    public void onCameraOpened(CameraOptions options) {
    }

    /** The camera was closed (after CameraView.stop()). */
    public void onCameraClosed() {
    }

    /** A picture was taken, as JPEG bytes. The stand-in camera never takes pictures. */
    public void onPictureTaken(byte[] jpeg) {
    }

    /** A video capture finished and the clip is in this file. */
    public void onVideoTaken(File video) {
    }
}
