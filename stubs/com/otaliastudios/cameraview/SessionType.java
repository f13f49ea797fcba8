/*
 * Stand-in for otaliastudios CameraView 1.x's SessionType: a camera session for pictures or video.
 */
package com.otaliastudios.cameraview;

public enum SessionType {
    PICTURE,
    VIDEO
}
