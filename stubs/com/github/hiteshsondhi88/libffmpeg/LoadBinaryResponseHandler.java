/*
 * Stand-in for FFmpegAndroid's LoadBinaryResponseHandler (FFmpegAndroid is not served here): the
 * callbacks of FFmpeg.loadBinary, all doing nothing until overridden. They run on the main looper.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {

    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onFinish() {
    }
}
