/*
 * Stand-in for otaliastudios CameraView 1.x's CameraOptions: what the opened camera supports,
 * handed to CameraListener.onCameraOpened. The stand-in camera has both facings and every flash mode.
 */
package com.otaliastudios.cameraview;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public class CameraOptions {

    CameraOptions() {
    }

    public Set<Facing> getSupportedFacing() {
        return Collections.unmodifiableSet(EnumSet.allOf(Facing.class));
    }

    public Set<Flash> getSupportedFlash() {
        return Collections.unmodifiableSet(EnumSet.allOf(Flash.class));
    }
}
