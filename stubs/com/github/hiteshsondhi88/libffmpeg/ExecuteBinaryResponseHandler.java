/*
 * Stand-in for FFmpegAndroid's ExecuteBinaryResponseHandler (FFmpegAndroid is not served here):
 * the callbacks of FFmpeg.execute, all doing nothing until overridden. They run on the main looper:
 * onStart, then onProgress once per output line, then onSuccess or onFailure with the whole
 * output, then onFinish.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
