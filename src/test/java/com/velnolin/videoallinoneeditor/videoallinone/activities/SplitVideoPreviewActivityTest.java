/*
 * Runs the split, speed and volume modes of one preview screen, each opened through the Home flow
 * with the clip made in setUp. The helpers follow the user's path: open builds the screen from the
 * Home pick intent, and tapAction presses the action button and returns its dialog. save fills the
 * name, confirms, and builds the ProgressActivity that gets started. It waits on the ffmpeg job
 * before the output files are checked. One test instead follows the player across a recreate.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.assertNear;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.awaitFfmpeg;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.duration;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.makeClip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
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

/** Split, speed and volume, from the screen a picked 4 s clip opens, as a user sets the bars and taps. */
@RunWith(RobolectricTestRunner.class)
public class SplitVideoPreviewActivityTest {

    /**
     * Registered anew before each test and passed to every screen opening through HomeFlow.
     */
    private TestMediaStore mediaStore;
    private File clip;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mediaStore = TestMediaStore.register();
        // A real 4-second, 320x240 clip in the app cache; the output durations are measured
        // against it.
        clip = makeClip(new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4"), 4, "320x240");
    }

    private SplitVideoPreviewActivity open(int homeButton) {
        Intent intent = HomeFlow.pickFromHome(homeButton, mediaStore, clip, 4000);
        return Robolectric.buildActivity(SplitVideoPreviewActivity.class, intent).setup().get();
    }

    /** Taps the action button and returns the save dialog it opens. */
    private static Dialog tapAction(SplitVideoPreviewActivity activity) {
        activity.findViewById(R.id.split_now_btn).performClick();
        // ShadowDialog returns the most recent dialog, and the showing check makes the test fail
        // at the tap if no dialog is open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Taps OK with the given name and runs the job in ProgressActivity. */
    private static ProgressActivity save(SplitVideoPreviewActivity activity, Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.file_name)).setText(name);
        dialog.findViewById(R.id.ok_btn).performClick();
        // Confirming only records the ProgressActivity intent; that screen is built from it so its
        // job actually runs.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProgressActivity.class.getName(), next.getComponent().getClassName());
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class, next).setup().get();
        // awaitFfmpeg is called before returning, so the file checks that follow see the finished
        // job.
        awaitFfmpeg();
        return progress;
    }

    @Test
    public void splitWritesTwoFilesAtThePoint() throws ReflectiveOperationException {
        SplitVideoPreviewActivity activity = open(R.id.split);
        // The command splits at whole seconds: 2.3 s gives two 2 s files.
        ((SeekBar) activity.findViewById(R.id.ranageseekbar)).setProgress(2300);
        Dialog dialog = tapAction(activity);
        ((EditText) dialog.findViewById(R.id.file_name_2)).setText("split_b");
        ProgressActivity progress = save(activity, dialog, "split_a");

        File first = new File(VideoAppUtils.splitVideoDir, "split_a.mp4");
        File second = new File(VideoAppUtils.splitVideoDir, "split_b.mp4");
        // Each half must last 2 s within 0.3 s, so 1.8 s passes and 2.4 s fails.
        assertNear(2.0, duration(first), 0.3);
        assertNear(2.0, duration(second), 0.3);
        Intent result = shadowOf(progress).getNextStartedActivity();
        assertEquals(PlayPreviewActivity.class.getName(), result.getComponent().getClassName());
        // play_path must carry the first file and play_path_1 the second; swapping them fails
        // here.
        assertEquals(first.getAbsolutePath(), result.getStringExtra("play_path"));
        assertEquals(second.getAbsolutePath(), result.getStringExtra("play_path_1"));

        // The second entry tells of the second file, as the first does of the first.
        PlayPreviewActivity preview = Robolectric.buildActivity(PlayPreviewActivity.class, result).setup().get();
        assertEquals("split_b", ((TextView) preview.findViewById(R.id.video_name_2)).getText().toString());
        // The size label is the byte count over 1024, rounded, plus " KB": a 5000-byte file gives
        // 4.88, shown as "5 KB".
        assertEquals(Math.round(second.length() / 1024f) + " KB", ((TextView) preview.findViewById(R.id.video_size2)).getText().toString());
        // A 2 s file reads 0:02, with minutes unpadded and seconds padded to two digits.
        assertEquals("0:02", ((TextView) preview.findViewById(R.id.duration_text_preview_2)).getText().toString());
        ProgressActivityTest.assertSharesVideo(preview, R.id.share_video, first);
        ProgressActivityTest.assertSharesVideo(preview, R.id.share_video_2, second);
    }

    @Test
    public void splitRefusesAnEmptySecondName() {
        SplitVideoPreviewActivity activity = open(R.id.split);
        ((SeekBar) activity.findViewById(R.id.ranageseekbar)).setProgress(2000);
        Dialog dialog = tapAction(activity);
        ((EditText) dialog.findViewById(R.id.file_name_2)).setText("");
        // The first name field is left as the dialog set it; only the second is blank.
        dialog.findViewById(R.id.ok_btn).performClick();

        // Together these show the refusal: the dialog stays open, the second field's own error
        // line is visible, and no activity start is recorded.
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.error_message_text2).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aRotationReleasesThePlayerOfTheScreenItCloses() {
        ActivityController<SplitVideoPreviewActivity> screen = Robolectric.buildActivity(SplitVideoPreviewActivity.class,
                HomeFlow.pickFromHome(R.id.split, mediaStore, clip, 4000)).setup();
        // The player is taken before the rotation and the same object is checked afterwards, so
        // the test follows the closed screen's player, not the new one.
        SimpleExoPlayer player = ((SimpleExoPlayerView) screen.get().findViewById(R.id.player_view)).getPlayer();
        // Ready after setup shows the clip was loaded before the rotation.
        assertEquals(Player.STATE_READY, player.getPlaybackState());

        // recreate takes this instance through its full teardown and builds a new one.
        screen.recreate();
        // A stopped or released ExoPlayer reports the idle state.
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    @Test
    public void speedDoublesTheSelectedRange() {
        SplitVideoPreviewActivity activity = open(R.id.speed);
        ((SeekBar) activity.findViewById(R.id.speedseekbar)).setProgress(150);
        assertEquals("2.0x", ((TextView) activity.findViewById(R.id.speed_text)).getText().toString());
        CrystalRangeSeekbar range = activity.findViewById(R.id.speed_rangeseekbar);
        // Start values 1000 and 3000 mark the range from 1 s to 3 s of the clip.
        range.setMinStartValue(1000f);
        range.setMaxStartValue(3000f);
        ProgressActivity progress = save(activity, tapAction(activity), "fast_clip");

        // 1 s before, the 2 s range played in 1 s, 1 s after.
        File output = new File(VideoAppUtils.speedVideoDir, "fast_clip.mp4");
        assertNear(3.0, duration(output), 0.3);
        Intent result = shadowOf(progress).getNextStartedActivity();
        assertEquals(PlayPreviewActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(output.getAbsolutePath(), result.getStringExtra("play_path"));
    }

    @Test
    public void volumeFilterIsHiddenSoTheJobEndsInTheFailureView() {
        SplitVideoPreviewActivity activity = open(R.id.volume);
        ((SeekBar) activity.findViewById(R.id.speedseekbar)).setProgress(100);
        assertEquals("1.5", ((TextView) activity.findViewById(R.id.speed_text)).getText().toString());
        ProgressActivity progress = save(activity, tapAction(activity), "loud_clip");

        // No output file, the failure text and a still visible progress layout together mark the
        // failed job, and no preview screen follows.
        assertFalse(new File(VideoAppUtils.videoVolumeDir, "loud_clip.mp4").exists());
        TextView warning = progress.findViewById(R.id.warning_msg);
        assertEquals(progress.getString(R.string.fail_message), warning.getText().toString());
        assertEquals(View.VISIBLE, progress.findViewById(R.id.progressbar_layout).getVisibility());
        assertNull(shadowOf(progress).getNextStartedActivity());
    }
}
