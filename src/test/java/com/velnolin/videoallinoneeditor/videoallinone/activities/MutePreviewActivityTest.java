/*
 * Drives MutePreviewActivity end to end under Robolectric. Each test builds the screen from the
 * intent HomeFlow gives for one Home tool button, then saves through the file-name dialog. It then
 * builds the ProgressActivity that the dialog started and waits for ffmpeg before checking files
 * and the next intent. A ranged mute must produce a video-only file of the chosen length and open
 * PlayPreviewActivity. The mute-whole, thumbnail and reverse paths must end in the failure view
 * with no output. A rotation must release the player of the closed screen.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.assertNear;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.awaitFfmpeg;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.duration;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.makeClip;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.probe;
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

@RunWith(RobolectricTestRunner.class)
public class MutePreviewActivityTest {

    private TestMediaStore mediaStore;
    private File clip;

    @Before
    public void setUp() {
        // Granted before any screen is built, so every test starts with write access already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fresh store for each test; open and the rotation test pass it to HomeFlow.pickFromHome
        // with the clip.
        mediaStore = TestMediaStore.register();
        // A 4-second clip, which is why open and the rotation test pass a duration of 4000 ms.
        clip = makeClip(new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4"), 4, "320x240");
    }

    /**
     * The home button picks the tool (R.id.mute, R.id.video_thumbnail, R.id.reverse_video). The
     * same activity class is built each time, and its layout differs by tool, as the range row's
     * visibility shows.
     */
    private MutePreviewActivity open(int homeButton) {
        Intent intent = HomeFlow.pickFromHome(homeButton, mediaStore, clip, 4000);
        // setup() runs create, start and resume, so the views and the player exist before the test
        // touches them.
        return Robolectric.buildActivity(MutePreviewActivity.class, intent).setup().get();
    }

    /** Taps the screen's button, names the file, taps OK and runs the started ProgressActivity to its end. */
    private static ProgressActivity save(MutePreviewActivity screen, String name) {
        screen.findViewById(R.id.mute_btn).performClick();
        // The click has just shown the name dialog, so it is the latest one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.file_name)).setText(name);
        dialog.findViewById(R.id.ok_btn).performClick();
        // Robolectric records started activities but does not run them, so the ProgressActivity is
        // built by hand from the recorded intent.
        Intent next = shadowOf(screen).getNextStartedActivity();
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class, next).setup().get();
        // Blocks until the background ffmpeg job ends, so callers can read the output file and the
        // intent started after it.
        awaitFfmpeg();
        return progress;
    }

    /**
     * A failure shows fail_message, hides progress_layout and starts nothing, so no preview
     * follows.
     */
    private static void assertFailureView(ProgressActivity progress) {
        TextView warning = progress.findViewById(R.id.warning_msg);
        assertEquals(progress.getString(R.string.fail_message), warning.getText().toString());
        assertEquals(View.GONE, progress.findViewById(R.id.progress_layout).getVisibility());
        assertNull(shadowOf(progress).getNextStartedActivity());
    }

    @Test
    public void muteOfARangeWritesThatRangeWithoutSoundAndOpensThePreview() {
        MutePreviewActivity screen = open(R.id.mute);
        // The mute tool shows the range row; the thumbnail test checks that its tool hides it.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.range_select_linear).getVisibility());
        CrystalRangeSeekbar range = screen.findViewById(R.id.ranageseekbar);
        // A range from 1000 to 3000 ms gives (3000 - 1000) / 1000 = 2.0 s of output, checked below
        // within 0.3 s.
        range.setMinStartValue(1000f);
        range.setMaxStartValue(3000f);
        ProgressActivity progress = save(screen, "muted");

        File output = new File(VideoAppUtils.muteVideoDir, "muted.mp4");
        // The probe lists one codec type per stream; exactly "video" means the only stream left is
        // video and the sound is gone.
        assertEquals("video", probe(output, "stream=codec_type"));
        assertNear(2.0, duration(output), 0.3);
        // The progress screen hands the written file to PlayPreviewActivity as play_path.
        Intent next = shadowOf(progress).getNextStartedActivity();
        assertEquals(PlayPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(output.getAbsolutePath(), next.getStringExtra("play_path"));
    }

    @Test
    public void aRotationReleasesThePlayerOfTheScreenItCloses() {
        // The controller is kept so recreate() can be called later, and the player is read from
        // the first instance.
        ActivityController<MutePreviewActivity> screen = Robolectric.buildActivity(MutePreviewActivity.class,
                HomeFlow.pickFromHome(R.id.mute, mediaStore, clip, 4000)).setup();
        SimpleExoPlayer player = ((SimpleExoPlayerView) screen.get().findViewById(R.id.player_view)).getPlayer();
        // READY shows the first screen prepared the clip before the rotation.
        assertEquals(Player.STATE_READY, player.getPlaybackState());

        // recreate() destroys and rebuilds the activity as a rotation does, so the old player must
        // drop to IDLE.
        screen.recreate();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    @Test
    public void muteOfTheWholeClipReadsHiddenFilterTextAndShowsTheFailureView() {
        // No range is set, so the seekbar keeps its starting values.
        ProgressActivity progress = save(open(R.id.mute), "muted_whole");

        assertFalse(new File(VideoAppUtils.muteVideoDir, "muted_whole.mp4").exists());
        assertFailureView(progress);
    }

    @Test
    public void thumbnailReadsHiddenFilterTextAndShowsTheFailureView() {
        MutePreviewActivity screen = open(R.id.video_thumbnail);
        // The thumbnail tool hides the range row.
        assertEquals(View.GONE, screen.findViewById(R.id.range_select_linear).getVisibility());
        ProgressActivity progress = save(screen, "thumb");

        // A thumbnail would be a PNG in videoThumbnailDir.
        assertFalse(new File(VideoAppUtils.videoThumbnailDir, "thumb.png").exists());
        assertFailureView(progress);
    }

    @Test
    public void reverseReadsHiddenFilterTextEndsInTheFailureViewWithNoOutputAndLetsTheUserLeave() {
        ProgressActivity progress = save(open(R.id.reverse_video), "reversed");
        assertFailureView(progress);

        // Neither the output nor the split and reversed-parts working folders may be left behind.
        assertFalse(new File(VideoAppUtils.reverseVideoDir, "reversed.mp4").exists());
        assertFalse(new File(VideoAppUtils.reverseVideoSplitDir).exists());
        assertFalse(new File(VideoAppUtils.reverseVideoPartsReverseDir).exists());
        assertNull(shadowOf(progress).getNextStartedActivity());
        // Back from the failure view must finish the screen.
        progress.onBackPressed();
        assertTrue(progress.isFinishing());
    }
}
