/*
 * Stand-in for otaliastudios CameraView 1.x's Facing: which camera (back or front) is used.
 */
package com.otaliastudios.cameraview;

public enum Facing {
    BACK,
    FRONT
}
