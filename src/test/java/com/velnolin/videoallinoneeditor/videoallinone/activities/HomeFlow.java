package com.velnolin.videoallinoneeditor.videoallinone.activities;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.TestMediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** A job's start as a user taps it: Home, the tool's button, then the clip in the video list. */
final class HomeFlow {

    private HomeFlow() {
    }

    /** Taps the Home button and returns the intent of the screen it starts. */
    static Intent tapHome(int buttonId) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(buttonId).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Lists the clip in the media store, taps the tool's Home button and the clip in the video
     * list, and returns the intent of the tool's screen.
     */
    static Intent pickFromHome(int buttonId, TestMediaStore mediaStore, File clip, int durationMs) {
        mediaStore.add("video", clip, "clip", durationMs);
        ChooseVideoActivity chooser = Robolectric.buildActivity(ChooseVideoActivity.class, tapHome(buttonId)).setup().get();
        VideoPickerActivityTest.tap(chooser, R.id.video_list, 0, R.id.item_vedio);
        return shadowOf(chooser).getNextStartedActivity();
    }
}
