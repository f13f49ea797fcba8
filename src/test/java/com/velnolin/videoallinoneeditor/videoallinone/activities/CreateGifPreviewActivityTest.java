/*
 * Tests the GIF screen: its preview playing and being released, and a full save. In the save, the
 * screen reads the clip's size, the range and size sliders are moved by touch, a frame rate is
 * typed, and ProgressActivity runs ffmpeg. Each test registers a 320x240 frame for the clip with
 * ShadowMediaMetadataRetriever, which is where the screen reads the size from. The GIF's size and
 * length are compared with the texts the screen shows and with the range it puts in the intent.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.assertNear;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.awaitFfmpeg;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.duration;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.makeClip;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.probe;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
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

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CreateGifPreviewActivityTest {

    /** A finger pressed at one point of the view, moved to another and lifted. */
    private static void drag(View view, float fromFraction, float toFraction) {
        // All three events share the same down time, and their event times fall 0, 50 and 100 ms
        // later.
        long now = SystemClock.uptimeMillis();
        // The finger runs along the vertical middle; x is a fraction of the full width, so 1f is
        // the right edge, with no padding taken off.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() * fromFraction, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, view.getWidth() * toFraction, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, view.getWidth() * toFraction, y, 0));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void thePreviewPlaysOnOpenAndIsReleasedWhenTheScreenIsDestroyed() {
        // Only playback and release are checked here, so no storage permission is granted.
        TestMediaStore mediaStore = TestMediaStore.register();
        File clip = makeClip(new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4"), 2, "320x240");
        ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), 1, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        ResizeVideoPreviewActivityTest.assertPlaysThenReleasedAtDestroy(Robolectric.buildActivity(CreateGifPreviewActivity.class,
                HomeFlow.pickFromHome(R.id.create_gif, mediaStore, clip, 2000)));
    }

    @Test
    public void gifOfTheChosenRangeAndSizeIsWrittenAndShown() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestMediaStore mediaStore = TestMediaStore.register();
        File clip = makeClip(new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4"), 4, "320x240");
        // The device's decoder: the frame the screen reads to learn the clip's size.
        ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), 1, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        Intent intent = HomeFlow.pickFromHome(R.id.create_gif, mediaStore, clip, 4000);
        CreateGifPreviewActivity screen = Robolectric.buildActivity(CreateGifPreviewActivity.class, intent).setup().get();
        // Width and height come from the registered 320x240 frame.
        assertEquals("320", text(screen.findViewById(R.id.widthtext)));
        assertEquals("240", text(screen.findViewById(R.id.heighttext)));

        // Pulls the upper thumb from the right end in to 80 %; the exact end is read back from the
        // intent below rather than worked out here.
        drag(screen.findViewById(R.id.ranageseekbar), 1f, 0.8f);
        // A press and release at the middle of the size slider sets it there, which later shows as
        // a width of 160, half of 320.
        drag(screen.findViewById(R.id.seekbar_1), 0.5f, 0.5f);
        ((EditText) screen.findViewById(R.id.frame_edittext)).setText("10");
        screen.findViewById(R.id.create_gif).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.file_name)).setText("moving");
        dialog.findViewById(R.id.ok_btn).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // min_value stays 0 because the lower thumb was never moved.
        int max = next.getIntExtra("max_value", 0);
        assertEquals(0, next.getIntExtra("min_value", -1));
        // The labels are given whole seconds: milliseconds divided by 1000.
        assertEquals(VideoAppUtils.formatDurationLabel(screen, 0), text(screen.findViewById(R.id.min_value)));
        assertEquals(VideoAppUtils.formatDurationLabel(screen, max / 1000), text(screen.findViewById(R.id.max_value)));
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class, next).setup().get();
        awaitFfmpeg();

        File output = new File(VideoAppUtils.createGifDir, "moving.gif");
        assertEquals("gif", probe(output, "stream=codec_name"));
        // ffprobe prints width and height on separate lines; swapping the newline for a comma
        // matches the "w,h" built from the screen's texts.
        assertEquals(text(screen.findViewById(R.id.widthtext)) + "," + text(screen.findViewById(R.id.heighttext)),
                probe(output, "stream=width,height").replace('\n', ','));
        assertEquals("160", text(screen.findViewById(R.id.widthtext)));
        // max / 1000 is an integer division, so, for example, 3200 ms expects a 3 s GIF, accepted
        // from 2.7 to 3.3 s.
        assertNear(max / 1000, duration(output), 0.3);
        Intent shown = shadowOf(progress).getNextStartedActivity();
        assertEquals(GifPreviewActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(output.getAbsolutePath(), shown.getStringExtra("file_path"));
    }
}
