/*
 * Drives the boomerang flow under Robolectric, screen by screen. The capture screen records a clip
 * and starts the effect screen, and that screen's save dialog starts the progress screen. Each
 * later activity is built from the intent the one before it started, so the extras are passed on
 * as the app passes them. Outputs are read only after waiting: for capture, a polling loop on the
 * main looper; for the chained ffmpeg steps, awaitFfmpeg. The file checks under
 * VideoAppUtils.boomerangDir then show which steps wrote their parts.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.assertNear;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.awaitFfmpeg;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.duration;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.makeClip;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.probe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.TestMediaStore;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Boomerang (job 12): capture with the camera stand-in, the effect screen, then the chain of steps. */
@RunWith(RobolectricTestRunner.class)
public class BoomerangTest {

    @Before
    public void setUp() {
        // Storage write is granted before any activity is built, so the capture and the ffmpeg
        // steps can write into the app's folders.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestMediaStore.register();
    }

    @Test
    public void captureThenEffectMutesThenStopsAtTheHiddenReverseFilter() {
        // HomeFlow.tapHome gives the intent that the Home boomerang button sends, and setup runs
        // create, start and resume so the capture button responds to the click.
        CapBoomerangVideoActivity capture = Robolectric.buildActivity(CapBoomerangVideoActivity.class, HomeFlow.tapHome(R.id.boomerang)).setup().get();
        capture.findViewById(R.id.btnCapture).performClick();
        // The capture ends off the main thread, so the started intent is polled for instead of
        // being read straight after the click.
        Intent toEffect = awaitStartedActivity(capture);
        assertEquals(BoomerangEffectActivity.class.getName(), toEffect.getComponent().getClassName());
        File captured = new File(toEffect.getStringExtra("video_path"));
        assertEquals(new File(VideoAppUtils.boomerangCapturedDir).getAbsolutePath(), captured.getParent());
        // A 2.0 s target with a 0.3 tolerance accepts a captured length from 1.7 to 2.3 s.
        assertNear(2.0, duration(captured), 0.3);
        assertTrue(capture.isFinishing());

        ActivityController<BoomerangEffectActivity> effectScreen = Robolectric.buildActivity(BoomerangEffectActivity.class, toEffect).setup();
        BoomerangEffectActivity effect = effectScreen.get();
        effect.findViewById(R.id.boomrang_fl_btn).performClick();
        // getLatestDialog returns the most recently shown dialog, which is the name dialog that
        // the tap just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.file_name)).setText("my_boomerang");
        dialog.findViewById(R.id.ok_btn).performClick();
        Intent toProgress = shadowOf(effect).getNextStartedActivity();
        assertEquals(BoomerangProgressActivity.class.getName(), toProgress.getComponent().getClassName());
        // The effect screen finishes without back; its end releases the preview and its audio focus.
        assertTrue(effect.isFinishing());
        // The lifecycle is run through to destroy so that the release takes place before the
        // abandoned audio focus listener is read.
        effectScreen.pause().stop().destroy();
        assertNotNull(shadowOf((AudioManager) effect.getSystemService(Context.AUDIO_SERVICE)).getLastAbandonedAudioFocusListener());

        BoomerangProgressActivity progress = Robolectric.buildActivity(BoomerangProgressActivity.class, toProgress).setup().get();
        // Blocks until the progress screen's ffmpeg chain has ended, so the files and views below
        // are in their final state.
        awaitFfmpeg();

        // Step 1 (mute) runs to its part: the clip without its sound.
        File mute = new File(VideoAppUtils.boomerangDir, "boomerang_mute_video.mp4");
        assertNear(2.0, duration(mute), 0.3);
        // An empty probe result when only audio streams are selected means the muted part has no
        // audio stream at all.
        assertEquals("", probe(mute, "stream=codec_type", "-select_streams", "a"));
        // Step 2 reads the hidden reverse filter, fails in ffmpeg and ends in the failure view.
        assertFalse(new File(VideoAppUtils.boomerangDir, "boomerang_reverse_video.mp4").exists());
        // Neither the reverse step's part nor the file named in the dialog exists, so the chain
        // stopped before its final output.
        assertFalse(new File(VideoAppUtils.boomerangDir, "my_boomerang.mp4").exists());
        assertEquals(View.VISIBLE, progress.findViewById(R.id.fail_layout).getVisibility());
        assertEquals(View.GONE, progress.findViewById(R.id.progressbar).getVisibility());
        // No result screen is started after the failure; the progress screen stays on its failure
        // view.
        assertNull(shadowOf(progress).getNextStartedActivity());
    }

    @Test
    public void emptyNameShowsTheErrorAndStartsNothing() {
        // The test builds the effect screen directly, with the extras the capture screen sends, so
        // no capture is needed; the extra 2000 is the 2 s clip's length in milliseconds.
        File clip = makeClip(new File(VideoAppUtils.boomerangCapturedDir, "captured_video.mp4"), 2, "320x240");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoomerangEffectActivity.class)
                .putExtra("video_path", clip.getAbsolutePath())
                .putExtra("video_duration", 2000)
                .putExtra("video_title", "captured_video");
        BoomerangEffectActivity effect = Robolectric.buildActivity(BoomerangEffectActivity.class, intent).setup().get();
        effect.findViewById(R.id.boomrang_fl_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.file_name)).setText("");
        dialog.findViewById(R.id.ok_btn).performClick();

        // An empty name leaves the dialog open, with its error text shown, instead of dismissing
        // it.
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.error_message_text).getVisibility());
        assertNull(shadowOf(effect).getNextStartedActivity());
    }

    /** Idles the main looper until the camera's capture has ended and the screen started the next one. */
    private static Intent awaitStartedActivity(Activity activity) {
        // Allows 60 s in all; each pass runs the main looper's pending work, then checks for a
        // started activity.
        long deadline = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                // The 50 ms pause between passes lets the capture's background work move on
                // without a busy spin.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, but the loop still runs on until a started
                // intent or the deadline.
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("the capture did not end in time");
    }
}
