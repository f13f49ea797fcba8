/*
 * Tests the cut, omit and extract frame tools of CutPreviewActivity, each opened through
 * HomeFlow.pickFromHome with a fresh 4 s 320x240 clip. selectRange moves the range bar's two
 * thumbs with touch events. save goes through the name dialog and ProgressActivity to the
 * PlayPreviewActivity intent. The extract frame test follows the result through the frame grid and
 * the pager, including a delete, and the last test makes ffmpeg fail by removing the clip.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.assertNear;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.awaitFfmpeg;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.colour;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.duration;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.makeClip;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.probe;
import static org.junit.Assert.assertEquals;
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
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Cut, omit and extract frames, from the screen a picked 4 s clip opens, as a user drags the range and taps. */
@RunWith(RobolectricTestRunner.class)
public class CutPreviewActivityTest {

    private TestMediaStore mediaStore;
    /**
     * Made again in setUp for each test, because the failure test deletes it.
     */
    private File clip;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mediaStore = TestMediaStore.register();
        clip = makeClip(new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4"), 4, "320x240");
    }

    private CutPreviewActivity open(int homeButton) {
        Intent intent = HomeFlow.pickFromHome(homeButton, mediaStore, clip, 4000);
        return Robolectric.buildActivity(CutPreviewActivity.class, intent).setup().get();
    }

    /** Drags a thumb of the range bar from one fraction of its length to another. */
    private static void drag(CrystalRangeSeekbar bar, double from, double to) {
        // Takes the thumb radius as 10 dp; the usable track runs from the left padding plus the
        // radius to the width, less the right padding and the radius. With density 1, a width of
        // 300 and no padding, left is 10 and the track is 280 wide, so 0.25 maps to x = 80.
        float radius = 10 * bar.getResources().getDisplayMetrics().density;
        float left = bar.getPaddingLeft() + radius;
        float width = bar.getWidth() - bar.getPaddingRight() - radius - left;
        float x0 = (float) (left + from * width), x1 = (float) (left + to * width);
        long t = SystemClock.uptimeMillis();
        // The press lands on the thumb at x0, moves it to x1 and is lifted there; y = 5 keeps the
        // touch inside the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, 5, 0));
    }

    static void selectRange(Activity activity, double from, double to) {
        CrystalRangeSeekbar bar = activity.findViewById(R.id.ranageseekbar);
        // The lower thumb is picked up at the start and the upper one at the end; on the 4 s clip,
        // 0.25 to 0.75 selects 1 s to 3 s.
        drag(bar, 0, from);
        drag(bar, 1, to);
    }

    /** Closes the screen as the system may: its player is released and its audio focus given up. */
    static void assertDestroyReleasesThePlayer(ActivityController<? extends Activity> screen) {
        // The player is taken before destroy, so its state can still be read afterwards.
        SimpleExoPlayer player = ((SimpleExoPlayerView) screen.get().findViewById(R.id.player_view)).getPlayer();
        screen.pause().stop().destroy();
        // STATE_IDLE after destroy shows that the player was stopped and released.
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        AudioManager audio = (AudioManager) screen.get().getSystemService(Context.AUDIO_SERVICE);
        assertNotNull(shadowOf(audio).getLastAbandonedAudioFocusListener());
    }

    /** Names the output in the save dialog, taps OK and runs the job in ProgressActivity; returns the result screen's intent. */
    static Intent save(Activity activity, String name) {
        activity.findViewById(R.id.cut_now_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.file_name)).setText(name);
        dialog.findViewById(R.id.ok_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Each screen in the chain is asserted, so a failure points at the step where the flow
        // left its path.
        assertEquals(ProgressActivity.class.getName(), next.getComponent().getClassName());
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class, next).setup().get();
        awaitFfmpeg();
        Intent result = shadowOf(progress).getNextStartedActivity();
        assertEquals(PlayPreviewActivity.class.getName(), result.getComponent().getClassName());
        return result;
    }

    @Test
    public void cutKeepsTheSelectedRange() {
        CutPreviewActivity activity = open(R.id.cut);
        selectRange(activity, 0.25, 0.75);
        Intent result = save(activity, "cut_range");

        File output = new File(VideoAppUtils.cutVideoDir, "cut_range.mp4");
        assertEquals(output.getAbsolutePath(), result.getStringExtra("play_path"));
        // The range 0.25 to 0.75 of 4 s keeps 1 s to 3 s, which is 2 s.
        assertNear(2.0, duration(output), 0.3);
    }

    @Test
    public void omitLeavesTheRangeOutAndKeepsBothEnds() {
        CutPreviewActivity activity = open(R.id.omit);
        // The range 0.25 to 0.5 of 4 s marks 1 s to 2 s to be left out.
        selectRange(activity, 0.25, 0.5);
        Intent result = save(activity, "omit_clip");

        // 0-1 s and 2-4 s are kept: 3 s of the 4 s clip.
        File output = new File(VideoAppUtils.omitVideoDir, "omit_clip.mp4");
        assertEquals(output.getAbsolutePath(), result.getStringExtra("play_path"));
        assertNear(3.0, duration(output), 0.3);
    }

    @Test
    public void extractFramesWritesOneFramePerSecondAndOpensThem() {
        // AsyncTasks run on the calling thread, so the extraction's background steps run inline
        // during the test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CutPreviewActivity activity = open(R.id.extract_frame);
        // Opening extract frame shows no toast.
        assertNull(ShadowToast.getLatestToast());
        selectRange(activity, 0.25, 0.75);
        activity.findViewById(R.id.cut_now_layout).performClick();
        // The progress layout is visible while ffmpeg runs and is gone once it ends.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progresslayout).getVisibility());
        awaitFfmpeg();
        assertEquals(View.GONE, activity.findViewById(R.id.progresslayout).getVisibility());

        ShadowDialog.getLatestDialog().findViewById(R.id.ok_text).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExtractedFrameActivity.class.getName(), next.getComponent().getClassName());
        File folder = new File(next.getStringExtra("save_file_path"));
        // The folder is named after the clip's base name, "clip", inside extractFrameDir.
        assertEquals(new File(VideoAppUtils.extractFrameDir, "clip"), folder);
        File[] frames = folder.listFiles();
        // One frame per second over 1 s to 3 s gives 2 frames.
        assertEquals(2, frames.length);
        for (File frame : frames) {
            assertTrue(frame.getName().matches("extract_frame00[12]\\.jpg"));
            assertEquals("320,240", probe(frame, "stream=width,height").replace('\n', ','));
        }
        // The frames are the clip's at 1 s and 2 s, told by the scrolling band (the folder read as a 25 fps sequence).
        for (int i = 0; i < 2; i++) {
            // The clip is sampled at 1 s and 2 s; the frames are read through the %03d pattern,
            // where frame i sits at i / 25 s. Each colour channel may differ by up to 6.
            int[] expected = colour(clip, 1 + i, "32:16:0:184"), frame = colour(new File(folder, "extract_frame%03d.jpg"), i / 25.0, "32:16:0:184");
            for (int c = 0; c < 3; c++) {
                assertNear(expected[c], frame[c], 6);
            }
        }

        ExtractedFrameActivity grid = Robolectric.buildActivity(ExtractedFrameActivity.class, next).setup().get();
        RecyclerView list = grid.findViewById(R.id.frame_recycle);
        assertEquals(2, list.getAdapter().getItemCount());
        // The second grid item is tapped, so the pager receives position 1.
        list.getChildAt(1).performClick();
        Intent preview = shadowOf(grid).getNextStartedActivity();
        assertEquals(FramePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("position", -1));
        FramePreviewActivity pages = Robolectric.buildActivity(FramePreviewActivity.class, preview).setup().get();
        ViewPager pager = pages.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager opens on the frame that was tapped.
        assertEquals(1, pager.getCurrentItem());

        // Deleting the shown frame drops it from the pager and the grid, which keeps showing the other.
        pages.findViewById(R.id.delete_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_text).performClick();
        assertEquals(1, folder.listFiles().length);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, grid.findViewById(R.id.main_content_layout).getVisibility());
        assertEquals(View.GONE, grid.findViewById(R.id.no_data_layout).getVisibility());
        // Opened again, the screen lists the folder's one frame once.
        RecyclerView again = Robolectric.buildActivity(ExtractedFrameActivity.class, next).setup().get().findViewById(R.id.frame_recycle);
        assertEquals(1, again.getAdapter().getItemCount());
    }

    @Test
    public void aFailedExtractionShowsTheFailureAndClosingReleasesThePlayer() {
        ActivityController<CutPreviewActivity> screen = Robolectric.buildActivity(CutPreviewActivity.class,
                HomeFlow.pickFromHome(R.id.extract_frame, mediaStore, clip, 4000)).setup();
        CutPreviewActivity activity = screen.get();
        selectRange(activity, 0.25, 0.75);
        // The clip leaves the storage after it was picked, so ffmpeg cannot read it.
        assertTrue(clip.delete());
        activity.findViewById(R.id.cut_now_layout).performClick();
        awaitFfmpeg();

        assertEquals(View.GONE, activity.findViewById(R.id.progresslayout).getVisibility());
        // The failure is reported with the fail_message toast, and the progress layout is hidden
        // again.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(activity.getString(R.string.fail_message), toast.getText().toString());
        assertDestroyReleasesThePlayer(screen);
    }
}
