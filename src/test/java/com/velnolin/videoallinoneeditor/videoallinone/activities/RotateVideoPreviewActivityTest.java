/*
 * Two RotateVideoPreviewActivity tests, each setting up its own store and clip inside the test. In
 * the first, Robolectric's retriever throws for the clip, and the screen must fall back to the
 * default image. The second gives the retriever a frame and turns the preview right once, which
 * must set 90 degrees on both the image and the intent for the progress screen. The test then
 * expects the failure view and no file.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.awaitFfmpeg;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.makeClip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.TestMediaStore;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RotateVideoPreviewActivityTest {

    @Test
    public void aClipTheDecoderCannotOpenShowsTheDefaultImage() {
        TestMediaStore mediaStore = TestMediaStore.register();
        // A 2-second clip, matching the 2000 ms passed to pickFromHome below.
        File clip = makeClip(new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4"), 2, "320x240");
        // The device's decoder refuses the file, as it does one that was moved or cannot be read.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(clip.getAbsolutePath()), new IllegalArgumentException());
        Intent intent = HomeFlow.pickFromHome(R.id.rotate_video, mediaStore, clip, 2000);
        RotateVideoPreviewActivity screen = Robolectric.buildActivity(RotateVideoPreviewActivity.class, intent).setup().get();

        ImageView preview = screen.findViewById(R.id.preview_image);
        // getCreatedFromResId tells which drawable resource the preview image was loaded from.
        assertEquals(R.drawable.ic_default_image, shadowOf(preview.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void rotateReadsHiddenFilterTextAndShowsTheFailureView() {
        // Only this test saves, so only it grants write access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestMediaStore mediaStore = TestMediaStore.register();
        File clip = makeClip(new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4"), 3, "320x240");
        // The device's decoder: the frame the screen previews.
        ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), 1, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        Intent intent = HomeFlow.pickFromHome(R.id.rotate_video, mediaStore, clip, 3000);
        RotateVideoPreviewActivity screen = Robolectric.buildActivity(RotateVideoPreviewActivity.class, intent).setup().get();

        // One right turn sets the preview image's rotation to 90 degrees.
        screen.findViewById(R.id.rotate_right).performClick();
        assertEquals(90f, screen.findViewById(R.id.preview_image).getRotation(), 0f);
        // On this screen mute_btn opens the save dialog.
        screen.findViewById(R.id.mute_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.file_name)).setText("turned");
        dialog.findViewById(R.id.ok_btn).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The angle travels to the progress screen as the float extra rotate_format; the 0f
        // default would show up if the extra were absent.
        assertEquals(90f, next.getFloatExtra("rotate_format", 0f), 0f);
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class, next).setup().get();
        awaitFfmpeg();

        assertFalse(new File(VideoAppUtils.rotateVideoDir, "turned.mp4").exists());
        TextView warning = progress.findViewById(R.id.warning_msg);
        assertEquals(progress.getString(R.string.fail_message), warning.getText().toString());
        assertEquals(View.GONE, progress.findViewById(R.id.progress_layout).getVisibility());
        assertNull(shadowOf(progress).getNextStartedActivity());
    }
}
