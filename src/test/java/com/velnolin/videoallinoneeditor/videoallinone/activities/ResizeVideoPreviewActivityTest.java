/*
 * Tests ResizeVideoPreviewActivity: its player lifecycle, and the path from a width chosen on a
 * seekbar to a resized file. setUp makes a 3-second 320x240 clip and gives Robolectric's retriever
 * a 320x240 frame for it, from which the screen learns the clip's size. touch and
 * assertPlaysThenReleasedAtDestroy are static helpers. The resize test checks that the chosen size
 * keeps the 4:3 aspect and is the size ffprobe reads from the output.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.awaitFfmpeg;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.makeClip;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.probe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ResizeVideoPreviewActivityTest {

    private TestMediaStore mediaStore;
    private File clip;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mediaStore = TestMediaStore.register();
        // A 3-second clip, matching the 3000 ms both tests pass to pickFromHome.
        clip = makeClip(new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4"), 3, "320x240");
        // The device's decoder: the frame the screen reads to learn the clip's size.
        ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), 1, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
    }

    /**
     * Sends a down and an up 50 ms apart at the same point, a tap at fraction of the view's width
     * and half its height. For example, a width of 400 and a fraction of 0.5 give x = 200. The
     * view must already be laid out, or the width is 0 and the tap lands at x = 0.
     */
    static void touch(View view, float fraction) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() * fraction;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
    }

    /**
     * Reads a label as a whole number; text that is not a plain integer throws
     * NumberFormatException.
     */
    private static int number(View label) {
        return Integer.parseInt(((TextView) label).getText().toString());
    }

    /**
     * The preview plays as its screen opens; a screen destroyed without back (a rotation, the
     * system closing it) releases its player and gives up its audio focus.
     */
    static void assertPlaysThenReleasedAtDestroy(ActivityController<? extends Activity> controller) {
        // The caller passes an unbuilt controller; setup() here runs create, start and resume.
        Activity screen = controller.setup().get();
        SimpleExoPlayer player = ((SimpleExoPlayerView) screen.findViewById(R.id.player_view)).getPlayer();
        // playWhenReady set and READY together mean the preview is playing, not just prepared.
        assertTrue(player.getPlayWhenReady());
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        // Pause, stop and destroy with no back press, as when the system closes the screen.
        controller.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        // A recorded abandoned listener shows the screen gave up audio focus on destroy.
        assertNotNull(shadowOf((AudioManager) screen.getSystemService(Context.AUDIO_SERVICE)).getLastAbandonedAudioFocusListener());
    }

    @Test
    public void thePreviewPlaysOnOpenAndIsReleasedWhenTheScreenIsDestroyed() {
        assertPlaysThenReleasedAtDestroy(Robolectric.buildActivity(ResizeVideoPreviewActivity.class,
                HomeFlow.pickFromHome(R.id.resize, mediaStore, clip, 3000)));
    }

    @Test
    public void resizeWritesTheChosenSizeKeepingTheAspectAndOpensThePreview() {
        Intent intent = HomeFlow.pickFromHome(R.id.resize, mediaStore, clip, 3000);
        ResizeVideoPreviewActivity screen = Robolectric.buildActivity(ResizeVideoPreviewActivity.class, intent).setup().get();
        // A tap at the middle of the first seekbar chooses the new size.
        touch(screen.findViewById(R.id.seekbar_1), 0.5f);
        int width = number(screen.findViewById(R.id.widthtext));
        int height = number(screen.findViewById(R.id.heighttext));
        // The cross-multiplied form of width/height == 320/240 avoids integer division. For
        // example, 160x120 gives 160*240 = 38400 = 120*320.
        assertEquals(width * 240, height * 320);

        // On this screen split_now_btn opens the save dialog.
        screen.findViewById(R.id.split_now_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.file_name)).setText("smaller");
        dialog.findViewById(R.id.ok_btn).performClick();
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        awaitFfmpeg();

        File output = new File(VideoAppUtils.resizeVideoDir, "smaller.mp4");
        // Limited to the video stream, the probe returns "width\nheight"; swapping the newline
        // gives "160,120" to compare with the labels.
        assertEquals(width + "," + height, probe(output, "stream=width,height", "-select_streams", "v").replace('\n', ','));
        // Half of the source width of 320, from the tap at 0.5.
        assertEquals(160, width);
        Intent next = shadowOf(progress).getNextStartedActivity();
        assertEquals(PlayPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(output.getAbsolutePath(), next.getStringExtra("play_path"));
    }
}
