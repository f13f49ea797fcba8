/*
 * Stand-in for FFmpegAndroid's FFmpegCommandAlreadyRunningException (FFmpegAndroid is not served
 * here): thrown by FFmpeg.execute while another command is still running.
 */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {

    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
