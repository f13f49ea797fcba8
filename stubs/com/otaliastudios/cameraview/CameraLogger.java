/*
 * Stand-in for otaliastudios CameraView 1.x's CameraLogger: a level below which the stand-in
 * camera's messages are not written to android.util.Log.
 */
package com.otaliastudios.cameraview;

import android.util.Log;

/**
 * The level starts at ERROR, so only errors are written until setLogLevel lowers it; any message
 * level above WARNING goes to Log.e.
 */
public final class CameraLogger {

    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_INFO = 1;
    public static final int LEVEL_WARNING = 2;
    public static final int LEVEL_ERROR = 3;

    private static volatile int level = LEVEL_ERROR;

    private CameraLogger() {
    }

    public static void setLogLevel(int logLevel) {
        level = logLevel;
    }

    static void log(int messageLevel, String tag, String message) {
        if (messageLevel < level) {
            return;
        }
        switch (messageLevel) {
            case LEVEL_VERBOSE:
                Log.v(tag, message);
                break;
            case LEVEL_INFO:
                Log.i(tag, message);
                break;
            case LEVEL_WARNING:
                Log.w(tag, message);
                break;
            default:
                Log.e(tag, message);
                break;
        }
    }
}
