/*
 * Stand-in for otaliastudios CameraView 1.x's VideoQuality: the largest size a recorded video may
 * have. The stand-in camera records its synthetic clip at exactly width x height.
 */
package com.otaliastudios.cameraview;

public enum VideoQuality {
    LOWEST(176, 144),
    MAX_QVGA(320, 240),
    MAX_480P(640, 480),
    MAX_720P(1280, 720),
    MAX_1080P(1920, 1080),
    HIGHEST(1920, 1080);

    final int width;
    final int height;

    VideoQuality(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
