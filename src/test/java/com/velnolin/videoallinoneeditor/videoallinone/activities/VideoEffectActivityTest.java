/*
 * Runs the video effect screen from start to finish. The clip made in setUp is picked through
 * Home, an effect row and its controls are set, and the done item's dialog names the output. The
 * effect job then runs in its progress screen. Outputs are judged by measured duration and mean
 * brightness against the source clip, and the next screen must be the preview with the output
 * path. tapItem and save are package-visible statics that take any list or activity.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.assertNear;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.awaitFfmpeg;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.colour;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.duration;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.makeClip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoEffectActivityTest {

    private File clip;
    private TestMediaStore mediaStore;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mediaStore = TestMediaStore.register();
        // The same 4 s clip is the effect input and also the brightness reference.
        clip = makeClip(new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4"), 4, "320x240");
    }

    /** The effect screen as Home's video effect button and the clip picked in the video list open it. */
    private VideoEffectActivity openEffects() {
        Intent intent = HomeFlow.pickFromHome(R.id.video_effect, mediaStore, clip, 4000);
        // Fails early if the Home pick led to a different screen.
        assertEquals(VideoEffectActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VideoEffectActivity.class, intent).setup().get();
    }

    static void tapItem(RecyclerView list, int position) {
        // Idling first lets the list bind and lay out; findViewHolderForAdapterPosition gives null
        // for a position not laid out, and the click would then throw.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Saves under the given name from the menu's done item and returns the screen started. */
    static Intent save(Activity activity, String name) {
        // The done menu item opens the name dialog, which is then taken as the latest dialog.
        shadowOf(activity).clickMenuItem(R.id.action_done);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.file_name)).setText(name);
        dialog.findViewById(R.id.ok_btn).performClick();
        // Returns null when the dialog refuses the name; the empty-name test relies on this.
        return shadowOf(activity).getNextStartedActivity();
    }

    private VideoEffectProgressActivity run(Intent next) {
        assertEquals(VideoEffectProgressActivity.class.getName(), next.getComponent().getClassName());
        VideoEffectProgressActivity progress = Robolectric.buildActivity(VideoEffectProgressActivity.class, next).setup().get();
        // awaitFfmpeg is called before returning, so callers check the finished files.
        awaitFfmpeg();
        return progress;
    }

    private static double brightness(File file) {
        int[] rgb = colour(file, 1, "iw:ih:0:0");
        // A plain mean of the three channels: 90, 120 and 150 give 120.
        return (rgb[0] + rgb[1] + rgb[2]) / 3.0;
    }

    private void assertOpened(Activity progress, File output) {
        Intent preview = shadowOf(progress).getNextStartedActivity();
        assertEquals(PlayPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(output.getAbsolutePath(), preview.getStringExtra("play_path"));
    }

    @Test
    public void flickeringVignetteDarkensTheFrameAndOpensThePreview() {
        VideoEffectActivity activity = openEffects();
        // Row 1 with flicker on must come out below 80% of the source brightness; a source of 100
        // allows at most 79.9.
        tapItem(activity.findViewById(R.id.effect_recycler), 1);
        ((CheckBox) activity.findViewById(R.id.flicker_check)).setChecked(true);
        VideoEffectProgressActivity progress = run(save(activity, "vignette"));

        File output = new File(VideoAppUtils.videoEffectDir, "vignette.mp4");
        assertNear(4.0, duration(output), 0.3);
        assertTrue(brightness(output) < 0.8 * brightness(clip));
        assertOpened(progress, output);
    }

    @Test
    public void edgeDetectLeavesTheEdgesOnBlackAndOpensThePreview() {
        VideoEffectActivity activity = openEffects();
        tapItem(activity.findViewById(R.id.effect_recycler), 6);
        ((SeekBar) activity.findViewById(R.id.second_setting_seekbar)).setProgress(60);
        VideoEffectProgressActivity progress = run(save(activity, "edges"));

        File output = new File(VideoAppUtils.videoEffectDir, "edges.mp4");
        assertNear(4.0, duration(output), 0.3);
        assertTrue(brightness(output) < 0.25 * brightness(clip));
        assertOpened(progress, output);
        // Only the first eight characters are compared, so anything after the hh:mm:ss part is
        // ignored.
        assertEquals("00:00:04", ((TextView) progress.findViewById(R.id.duration_text)).getText().toString().substring(0, 8));
    }

    @Test
    public void frameInAPickedColourIsHiddenTextAndEndsInTheFailureView() {
        VideoEffectActivity activity = openEffects();
        tapItem(activity.findViewById(R.id.effect_recycler), 13);
        activity.findViewById(R.id.frame_color_btn).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        ColorPickerActivity picker = Robolectric.buildActivity(ColorPickerActivity.class, pick).setup().get();
        // Tapping colour row 2 finishes the picker at once, and its result is handed to the effect
        // screen by hand.
        tapItem(picker.findViewById(R.id.color_recycler), 2);
        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // frameColor is read as a field, and the same value must travel in the frame_color extra.
        assertEquals(0xFFE53935, activity.frameColor);

        Intent next = save(activity, "framed");
        assertEquals(0xFFE53935, next.getIntExtra("frame_color", 0));
        VideoEffectProgressActivity progress = run(next);

        // No output, the failure text and a hidden progress layout together mark the failed job,
        // and no preview starts.
        assertFalse(new File(VideoAppUtils.videoEffectDir, "framed.mp4").exists());
        assertEquals(progress.getString(R.string.fail_message), ((TextView) progress.findViewById(R.id.warning_msg)).getText().toString());
        assertEquals(View.GONE, progress.findViewById(R.id.progress_layout).getVisibility());
        assertNull(shadowOf(progress).getNextStartedActivity());
    }

    @Test
    public void anEmptyFileNameShowsTheErrorAndStartsNothing() {
        VideoEffectActivity activity = openEffects();
        tapItem(activity.findViewById(R.id.effect_recycler), 0);
        // An empty name starts nothing, so save returns null.
        assertNull(save(activity, ""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.error_message_text).getVisibility());
    }
}
