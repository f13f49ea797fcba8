/*
 * Tests the convert and video to audio tools from the preview screen that a picked 4 s clip opens.
 * setUp writes the clip to the cache folder, and open passes it through HomeFlow.pickFromHome so
 * the screen gets it the way a pick from Home delivers it. pickFormat and save act as the user's
 * taps do: choose a format row, name the output, tap OK, then run ProgressActivity until ffmpeg
 * ends. Each output is probed for its format, codec and length, and the screen that
 * ProgressActivity starts next is checked.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.assertNear;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.awaitFfmpeg;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.duration;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.makeClip;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.probe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.TestMediaStore;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ConvertPreviewActivityTest {

    private TestMediaStore mediaStore;
    /**
     * A 4 s 320x240 clip, made again before each test.
     */
    private File clip;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mediaStore = TestMediaStore.register();
        // The app keeps the storage root it read first; the device's storage stays there between runs.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(VideoAppUtils.externalStorageRoot));
        clip = makeClip(new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4"), 4, "320x240");
    }

    private ConvertPreviewActivity open(int homeButton) {
        // 4000 is the clip's length in milliseconds, matching the 4 s clip.
        Intent intent = HomeFlow.pickFromHome(homeButton, mediaStore, clip, 4000);
        return Robolectric.buildActivity(ConvertPreviewActivity.class, intent).setup().get();
    }

    static void pickFormat(ConvertPreviewActivity screen, int position) {
        RecyclerView formats = screen.findViewById(R.id.output_format_recycle);
        // The row must already be laid out, because findViewHolderForAdapterPosition only returns
        // views that are bound.
        formats.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.format_text).performClick();
    }

    /** Names the file in the save dialog, taps OK and runs the started ProgressActivity to its end. */
    static ProgressActivity save(ConvertPreviewActivity screen, String name) {
        // With a format chosen, this control opens the name dialog; the last test shows that
        // without a format it shows a toast instead.
        screen.findViewById(R.id.cut_now_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.file_name)).setText(name);
        dialog.findViewById(R.id.ok_btn).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class, next).setup().get();
        // Waits for ffmpeg so callers can probe the output and read the activity that
        // ProgressActivity starts next.
        awaitFfmpeg();
        return progress;
    }

    @Test
    public void convertToAviWritesAnAviWithMpeg4VideoAndOpensTheViewer() {
        ConvertPreviewActivity screen = open(R.id.convert);
        // Row 1 of the format list gives the .avi output checked below.
        pickFormat(screen, 1);
        ProgressActivity progress = save(screen, "converted");

        File output = new File(VideoAppUtils.convertVideoDir, "converted.avi");
        assertEquals("avi", probe(output, "format=format_name"));
        assertEquals("mpeg4", probe(output, "stream=codec_name", "-select_streams", "v"));
        // Convert ends by sending a generic ACTION_VIEW intent for the new file, not by opening an
        // app screen.
        Intent viewer = shadowOf(progress).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("video/*", viewer.getType());
        assertEquals("converted.avi", viewer.getData().getLastPathSegment());
    }

    @Test
    public void videoToAudioWritesTheChosenRangeAsAnMp3AndOpensThePreview() {
        ConvertPreviewActivity screen = open(R.id.video_to_audio);
        CrystalRangeSeekbar range = screen.findViewById(R.id.ranageseekbar);
        // The range values are in milliseconds: 1000 to 3000 is a 2 s span, hence the 2.0 s length
        // expected below.
        range.setMinStartValue(1000f);
        range.setMaxStartValue(3000f);
        // Row 0 gives the .mp3 output checked below.
        pickFormat(screen, 0);
        ProgressActivity progress = save(screen, "sound");

        File output = new File(VideoAppUtils.videoToAudioDir, "sound.mp3");
        assertEquals("audio", probe(output, "stream=codec_type"));
        assertEquals("mp3", probe(output, "stream=codec_name"));
        assertNear(2.0, duration(output), 0.3);
        Intent next = shadowOf(progress).getNextStartedActivity();
        assertEquals(PlayPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(output.getAbsolutePath(), next.getStringExtra("play_path"));
    }

    @Test
    public void thePreviewPlaysOnOpenAndIsReleasedWhenTheScreenIsDestroyed() {
        // Reuses ResizeVideoPreviewActivityTest's check on a controller that has not been set up
        // yet, so that check drives the whole lifecycle.
        ResizeVideoPreviewActivityTest.assertPlaysThenReleasedAtDestroy(Robolectric.buildActivity(ConvertPreviewActivity.class,
                HomeFlow.pickFromHome(R.id.convert, mediaStore, clip, 4000)));
    }

    @Test
    public void convertWithoutAFormatAsksForOneAndStartsNothing() {
        ConvertPreviewActivity screen = open(R.id.convert);
        screen.findViewById(R.id.cut_now_layout).performClick();

        // The toast uses a custom view, so its message is read from that view's R.id.text.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(screen.getString(R.string.output_format_error), toast.getText().toString());
        // No save dialog was shown and nothing was started, so a missing format stops the save
        // before naming.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
