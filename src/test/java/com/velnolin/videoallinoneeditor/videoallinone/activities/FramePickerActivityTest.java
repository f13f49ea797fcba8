/*
 * Tests the side-by-side combine flow. The Home combine button opens FramePickerActivity, its
 * horizontal option opens JoinVideoPreview, and each clip is added through JoinVideoActivity,
 * whose result the test passes back by hand. The preview accepts a clip only when the shadow
 * decoder yields a frame for it; a clip without one is refused with the resolution error toast.
 * With two decodable clips, combining runs ProgressActivity and ffmpeg, and the output's size,
 * duration and frame rate are probed.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.assertNear;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.awaitFfmpeg;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.duration;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.makeClip;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.probe;
import static com.velnolin.videoallinoneeditor.videoallinone.activities.VideoPickerActivityTest.addClip;
import static com.velnolin.videoallinoneeditor.videoallinone.activities.VideoPickerActivityTest.saveAs;
import static com.velnolin.videoallinoneeditor.videoallinone.activities.VideoPickerActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.TestMediaStore;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FramePickerActivityTest {

    /**
     * Fake media store that lists the clips. A fresh one is registered before each test.
     */
    private TestMediaStore mediaStore;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mediaStore = TestMediaStore.register();
    }

    /** A clip in the media store whose first frame the platform decoder gives back (the shadow reads it at 1 us). */
    private void addDecodableClip(String title, int seconds) {
        // addClip writes the clip and lists it. A frame is then registered under the same path, so
        // only clips added through this method decode.
        File clip = addClip(mediaStore, title, seconds);
        ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), 1, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
    }

    /** Taps "add video", picks the row in JoinVideoActivity and hands its result back. */
    private void pickClip(JoinVideoPreview preview, int row) {
        preview.findViewById(R.id.add_video).performClick();
        // The add button starts the chooser for a result. The request keeps the intent used both
        // to build the chooser and to answer it.
        ShadowActivity.IntentForResult request = shadowOf(preview).getNextStartedActivityForResult();
        JoinVideoActivity chooser = Robolectric.buildActivity(JoinVideoActivity.class, request.intent).setup().get();
        tap(chooser, R.id.video_list, row, R.id.item_vedio);
        // Tapping a row must finish the chooser, which means its result code and intent are set
        // before being handed back.
        assertTrue(chooser.isFinishing());
        shadowOf(preview).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    @Test
    public void aClipWhoseFrameCannotBeDecodedIsRefusedWithTheResolutionError() {
        addDecodableClip("first", 2);
        // Listed but given no frame, so the preview cannot decode it.
        addClip(mediaStore, "second", 2);
        FramePickerActivity picker = Robolectric.buildActivity(FramePickerActivity.class, HomeFlow.tapHome(R.id.combine_video)).setup().get();
        // The horizontal option starts JoinVideoPreview, read next from the picker's started
        // activities.
        picker.findViewById(R.id.horizontal_linear).performClick();
        JoinVideoPreview preview = Robolectric.buildActivity(JoinVideoPreview.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        pickClip(preview, 0);
        pickClip(preview, 1);

        // The toast uses a custom view, so its message is read from the R.id.text view inside it.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(preview.getString(R.string.resolution_error), toast.getText().toString());
        // Only the first, decodable clip is in the preview's list.
        assertEquals(1, ((RecyclerView) preview.findViewById(R.id.video_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void sideBySideCombinesBothPickedClipsAndOpensThePreview() {
        addDecodableClip("first", 2);
        addDecodableClip("second", 3);
        // The second clip made again at 30 fps, the first being at 25.
        makeClip(new File(RuntimeEnvironment.getApplication().getCacheDir(), "second.mp4"), 3, "320x240", 30);
        FramePickerActivity picker = Robolectric.buildActivity(FramePickerActivity.class, HomeFlow.tapHome(R.id.combine_video)).setup().get();
        picker.findViewById(R.id.horizontal_linear).performClick();
        JoinVideoPreview preview = Robolectric.buildActivity(JoinVideoPreview.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        pickClip(preview, 0);
        pickClip(preview, 1);
        preview.findViewById(R.id.combine_video).performClick();
        // saveAs fills the name dialog with "side" and confirms, which starts the progress screen.
        saveAs("side");

        Intent next = shadowOf(preview).getNextStartedActivity();
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class, next).setup().get();
        // Blocks until the combine job's ffmpeg run ends, so the output file is complete before
        // probing.
        awaitFfmpeg();

        File output = new File(VideoAppUtils.combineVideoDir, "side.mp4");
        // The stacked output keeps 320x240. v:0 restricts the probe to the first video stream.
        assertEquals("320\n240", probe(output, "stream=width,height", "-select_streams", "v:0"));
        // The stack lasts as long as the longer clip, so both picked clips went in.
        assertNear(3.0, duration(output), 0.3);
        // The output's frame rate follows the 30 fps second clip.
        assertEquals("30/1", probe(output, "stream=r_frame_rate", "-select_streams", "v:0"));
        Intent result = shadowOf(progress).getNextStartedActivity();
        assertEquals(PlayPreviewActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(output.getAbsolutePath(), result.getStringExtra("play_path"));
    }
}
