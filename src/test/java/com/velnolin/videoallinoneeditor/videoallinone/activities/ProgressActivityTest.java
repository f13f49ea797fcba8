/*
 * Builds ProgressActivity straight from hand-made intents, without a preview screen, and waits for
 * ffmpeg before checking results. The cut test follows the result into PlayPreviewActivity. There
 * it checks the name and format labels, the hidden second layout, the share intent and player
 * release. It also checks that the output is registered in the TestMediaStore under the given
 * name. The rotate test expects the failure view and no file. assertSharesVideo is a static helper
 * that takes any share button id.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.assertNear;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.awaitFfmpeg;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.duration;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.makeClip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.TestMediaStore;
import com.velnolin.videoallinoneeditor.videoallinone.utils.Constant;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ProgressActivityTest {

    private File clip;
    private TestMediaStore mediaStore;

    @Before
    public void setUp() {
        // Write access is granted up front, as in the other screen tests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mediaStore = TestMediaStore.register();
        // A 4-second clip matches the video_duration of 4000 ms passed in each intent.
        clip = makeClip(new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4"), 4, "320x240");
    }

    @Test
    public void cutWritesTheRangeAndOpensThePreview() throws ReflectiveOperationException {
        // From_Where selects the job. The range is sent in ms as longs, and the duration as an
        // int. A range from 1000 to 3000 ms gives the 2.0 s checked below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgressActivity.class)
                .putExtra(Constant.From_Where, Constant.cutButton)
                .putExtra("file_name", "cut_clip")
                .putExtra("min_range", 1000L)
                .putExtra("max_range", 3000L)
                .putExtra("file_path", clip.getAbsolutePath())
                .putExtra("video_duration", 4000);
        ProgressActivity activity = Robolectric.buildActivity(ProgressActivity.class, intent).setup().get();
        awaitFfmpeg();

        File output = new File(VideoAppUtils.cutVideoDir, "cut_clip.mp4");
        assertNear(2.0, duration(output), 0.3);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(output.getAbsolutePath(), next.getStringExtra("play_path"));
        // After starting the preview the progress screen closes itself.
        assertTrue(activity.isFinishing());
        // Exactly one media-store row carries the file name without its extension as its title.
        assertEquals(1, mediaStore.query(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "title=?", new String[]{"cut_clip"}, null).getCount());

        // The preview is built from the intent the progress screen started, with its controller
        // kept for the release check.
        ActivityController<PlayPreviewActivity> screen = Robolectric.buildActivity(PlayPreviewActivity.class, next).setup();
        PlayPreviewActivity preview = screen.get();
        assertEquals("cut_clip", ((TextView) preview.findViewById(R.id.video_name)).getText().toString());
        // The format label reads mp4, matching the extension of the output.
        assertEquals("mp4", ((TextView) preview.findViewById(R.id.format_text_preview)).getText().toString());
        assertEquals(View.GONE, preview.findViewById(R.id.preview_layout_2).getVisibility());
        assertSharesVideo(preview, R.id.share_video, output);
        // Destroying the preview must release its player; the check lives in
        // CutPreviewActivityTest.
        CutPreviewActivityTest.assertDestroyReleasesThePlayer(screen);
    }

    /** Taps a result screen's share button: the chooser it starts sends the file as a video. */
    static void assertSharesVideo(PlayPreviewActivity preview, int shareButton, File file) throws ReflectiveOperationException {
        // Aligns external storage and clears FileProvider's cached roots first; otherwise the
        // output could lie outside the root FileProvider cached and the expected URI could not be
        // built.
        SavedCreationActivityTest.oneStorageRoot();
        preview.findViewById(shareButton).performClick();
        // The started activity is a chooser; the real share intent is wrapped in its EXTRA_INTENT.
        Intent share = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        // The stream must be the content URI for the file under the app's FileProvider authority,
        // not a file path.
        assertEquals(FileProvider.getUriForFile(preview, VideoAppUtils.fileProviderAuthority, file), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void hiddenFilterTextEndsInTheFailureViewWithNoOutput() {
        // The rotate job takes its angle as a float extra, here 90.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgressActivity.class)
                .putExtra(Constant.From_Where, Constant.rotate_videoButton)
                .putExtra("file_name", "rotated")
                .putExtra("file_path", clip.getAbsolutePath())
                .putExtra("video_duration", 4000)
                .putExtra("rotate_format", 90f);
        ProgressActivity activity = Robolectric.buildActivity(ProgressActivity.class, intent).setup().get();
        awaitFfmpeg();

        assertFalse(new File(VideoAppUtils.rotateVideoDir, "rotated.mp4").exists());
        TextView warning = activity.findViewById(R.id.warning_msg);
        assertEquals(activity.getString(R.string.fail_message), warning.getText().toString());
        // The outer progressbar_layout stays visible, while only the inner progress_layout is
        // hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressbar_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_layout).getVisibility());
        // No preview is started after a failure.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
