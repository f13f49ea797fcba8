/*
 * Stand-in for FFmpegAndroid's FFmpegNotSupportedException (FFmpegAndroid is not served here):
 * thrown by FFmpeg.loadBinary when the ffmpeg program cannot be started.
 */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
