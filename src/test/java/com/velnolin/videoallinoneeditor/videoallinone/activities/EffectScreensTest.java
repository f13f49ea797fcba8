/*
 * Drives each effect screen under Robolectric the way a user does. The tool's Home button and the
 * picked clip open the screen. A menu item or button raises the file-name dialog, and the intent
 * its OK starts is handed to a progress screen whose ffmpeg work the test waits on. setUp gives
 * every test a fresh 4-second 320x240 clip and a newly registered test media store, and open lists
 * that clip. Finished jobs are checked by probing the written file's size, duration and sampled
 * pixel colours. Failed jobs are checked by the absent output, the fail message and the hidden
 * progress layout.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.assertNear;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.awaitFfmpeg;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.colour;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.duration;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.makeClip;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.pixelsNear;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.probe;
import static com.velnolin.videoallinoneeditor.videoallinone.activities.VideoEffectActivityTest.save;
import static com.velnolin.videoallinoneeditor.videoallinone.activities.VideoEffectActivityTest.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.TestMediaStore;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

/** Colour overlay, watermark, blur background, mirror, black and white and crop, from their screens. */
@RunWith(RobolectricTestRunner.class)
public class EffectScreensTest {

    /**
     * The clip open lists and picks. A test may replace it before calling open, because open reads
     * this field at call time.
     */
    private File clip;
    /**
     * Fake media store the video and image pickers query. It keeps the cursors it hands out, so a
     * test can check that the last one was closed.
     */
    private TestMediaStore mediaStore;

    @Before
    public void setUp() {
        // Write access is granted first, so the flows under test go straight to their next step
        // instead of starting a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mediaStore = TestMediaStore.register();
        // makeClip returns the file it wrote: 4 seconds at 320x240. Both the 4000 ms duration
        // passed in open and the crop test's full-frame rectangle depend on these values.
        clip = makeClip(new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4"), 4, "320x240");
    }

    /** The tool's screen as its Home button and the clip picked in the video list open it. */
    private <T extends Activity> T open(Class<T> screen, int homeButton) {
        // pickFromHome lists the clip with a 4000 ms duration, matching its 4 seconds. It then
        // taps the tool's button and the first row of the video list.
        Intent intent = HomeFlow.pickFromHome(homeButton, mediaStore, clip, 4000);
        // Fails here if the button leads to another screen, before the wrong activity is built
        // with this intent.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume and makes it visible, so its
        // views can be found and clicked at once.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Fills the name field of the most recent dialog and taps OK, then returns the next intent the
     * activity started, or null if none. The caller must have raised the name dialog first;
     * otherwise the latest dialog is an older one.
     */
    private static Intent okInDialog(Activity activity, String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.file_name)).setText(name);
        dialog.findViewById(R.id.ok_btn).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Checks that the intent targets the expected progress screen, builds that screen and then
     * blocks until ffmpeg is done. Only then are its outcome views and started activities final.
     */
    private static <T extends Activity> T run(Class<T> screen, Intent next) {
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T progress = Robolectric.buildActivity(screen, next).setup().get();
        awaitFfmpeg();
        return progress;
    }

    /**
     * A failed job writes no name.mp4 in dir, shows the fail message, hides the progress layout
     * and starts no preview.
     */
    private static void assertFailed(Activity progress, File dir, String name) {
        assertFalse(new File(dir, name + ".mp4").exists());
        assertEquals(progress.getString(R.string.fail_message), ((TextView) progress.findViewById(R.id.warning_msg)).getText().toString());
        assertEquals(View.GONE, progress.findViewById(R.id.progress_layout).getVisibility());
        assertNull(shadowOf(progress).getNextStartedActivity());
    }

    /**
     * A finished job starts PlayPreviewActivity with play_path set to the written file's absolute
     * path.
     */
    private static void assertOpened(Activity progress, File output) {
        Intent preview = shadowOf(progress).getNextStartedActivity();
        assertEquals(PlayPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(output.getAbsolutePath(), preview.getStringExtra("play_path"));
    }

    @Test
    public void colourOverlayIsHiddenTextAndEndsInTheFailureView() {
        OverlayPreviewActivity activity = open(OverlayPreviewActivity.class, R.id.color_overaly);
        RecyclerView swatches = activity.findViewById(R.id.effect_recycler);
        // Tapping row 0 selects the first swatch, and its colour string is what the color extra
        // carries below.
        tapItem(swatches, 0);
        // Each swatch shows its own colour, not the last one bound.
        GradientDrawable first = (GradientDrawable) swatches.getChildAt(0).findViewById(R.id.circle_view).getBackground();
        assertEquals(Color.parseColor("#E53935"), first.getColor().getDefaultColor());
        ((SeekBar) activity.findViewById(R.id.opacityseekbar)).setProgress(50);
        // The Done menu item raises the name dialog that okInDialog then fills.
        shadowOf(activity).clickMenuItem(R.id.action_done);
        Intent next = okInDialog(activity, "tinted");
        assertEquals("#E53935", next.getStringExtra("color"));
        // Progress 50 on the opacity bar arrives in the intent as 0.5.
        assertEquals(0.5, next.getDoubleExtra("opacity", 0), 0.001);

        // The job would write tinted.mp4 under colorOverlayDir. The test expects that file not to
        // exist and the failure view to show instead.
        assertFailed(run(VideoEffectProgressActivity.class, next), new File(VideoAppUtils.colorOverlayDir), "tinted");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedImageWatermarkIsDrawnOverTheWholeVideo() throws IOException {
        // A 100x100 opaque red PNG serves as the watermark image. A region sampled from the output
        // can then be tested for high red with low green and blue.
        File red = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.png");
        Bitmap square = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(red)) {
            square.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Listed under images with duration 0, it is the only image and so becomes row 0 of the
        // image picker.
        mediaStore.add("images", red, "red", 0);
        // Registers a 320x240 frame at 1 us for the clip, so the shadow decoder can give the
        // watermark screen a preview frame.
        ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), 1, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        WatermarkPreviewActivity activity = open(WatermarkPreviewActivity.class, R.id.video_watermark);
        // Runs main-looper tasks posted up to a second ahead, so the screen finishes setting up
        // before anything is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        activity.findViewById(R.id.add_image).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        // The picker must have closed the last cursor it took from the media store.
        assertTrue(mediaStore.cursors.get(mediaStore.cursors.size() - 1).isClosed());
        tapItem(picker.findViewById(R.id.image_recyceler), 0);
        // Passes the picker's result code and intent back to the watermark screen, as the platform
        // would on return.
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        activity.findViewById(R.id.watermark).performClick();
        // The watermark button raises the name dialog, and its OK starts ProgressActivity, which
        // writes marked.mp4.
        ProgressActivity progress = run(ProgressActivity.class, okInDialog(activity, "marked"));

        File output = new File(VideoAppUtils.watermarkDir, "marked.mp4");
        // Allows 0.3 s either side of the clip's 4 seconds, so the watermarked output kept its
        // full length.
        assertNear(4.0, duration(output), 0.3);
        // Samples the area given as 40:40:140:100 at the 2 s mark. The check needs red above 200,
        // with green and blue each below 60.
        int[] middle = colour(output, 2, "40:40:140:100");
        assertTrue(middle[0] > 200 && middle[1] < 60 && middle[2] < 60);
        assertOpened(progress, output);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedFileThatIsNoImageLeavesTheWatermarkScreenOpen() throws IOException {
        // Holds plain text under a .png name, so decoding it as an image fails.
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.png");
        Files.write(broken.toPath(), "not an image".getBytes());
        mediaStore.add("images", broken, "broken", 0);
        WatermarkPreviewActivity activity = open(WatermarkPreviewActivity.class, R.id.video_watermark);

        activity.findViewById(R.id.add_image).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        tapItem(picker.findViewById(R.id.image_recyceler), 0);
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The screen stays open instead of finishing after the undecodable pick.
        assertFalse(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void typedTextWatermarkCoversAReadableAreaInItsColour() {
        // The 360x240 clip replaces the default one. open reads the clip field, so this wide clip
        // is the one listed and picked, and the frame below is registered for its path.
        clip = makeClip(new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.mp4"), 4, "360x240");
        ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), 1, Bitmap.createBitmap(360, 240, Bitmap.Config.ARGB_8888));
        WatermarkPreviewActivity activity = open(WatermarkPreviewActivity.class, R.id.video_watermark);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Opens the colour-wheel dialog that sets the text colour.
        activity.findViewById(R.id.choose_clr_card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        View wheel = shadowOf(picker).getView();
        // The wheel's outer ring, a third of the way round: pure green, a colour the clip's bars under the text lack.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, wheel.getWidth() * 0.27f, wheel.getHeight() * 0.9f, 0));
        // Confirming applies the colour the touch chose. The idle then lets the dialog's posted
        // handlers run before the next tap.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.add_text).performClick();
        ((EditText) activity.findViewById(R.id.add_edittext)).setText("CANAL 24");
        // confirm_image turns the typed text into the watermark layer, using the colour picked
        // above.
        activity.findViewById(R.id.confirm_image).performClick();
        activity.findViewById(R.id.watermark).performClick();
        run(ProgressActivity.class, okInDialog(activity, "captioned"));

        // Text shrunk into a 14x18 block would add well under 300 green pixels; readable text adds about 500.
        File output = new File(VideoAppUtils.watermarkDir, "captioned.mp4");
        // pixelsNear counts pixels close to pure green at 2 s. Subtracting the source clip's count
        // leaves only what the text added.
        assertTrue(pixelsNear(output, 2, 0, 255, 0) - pixelsNear(clip, 2, 0, 255, 0) > 300);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theOpacityBarSetsTheTextWatermarksAlpha() {
        ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), 1, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        WatermarkPreviewActivity activity = open(WatermarkPreviewActivity.class, R.id.video_watermark);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.add_text).performClick();
        ((SeekBar) activity.findViewById(R.id.opacityseekbar)).setProgress(64);
        ((EditText) activity.findViewById(R.id.add_edittext)).setText("CANAL 24");
        // The opacity bar was set to 64 before confirming, so the text layer is drawn with that
        // value.
        activity.findViewById(R.id.confirm_image).performClick();
        activity.findViewById(R.id.watermark).performClick();

        // The dialog's OK starts the next screen with image_path pointing at the rendered
        // watermark layer. The loops below then find the highest alpha of any pixel in it.
        Bitmap layer = BitmapFactory.decodeFile(okInDialog(activity, "faint").getStringExtra("image_path"));
        int alpha = 0;
        for (int y = 0; y < layer.getHeight(); y++) {
            for (int x = 0; x < layer.getWidth(); x++) {
                alpha = Math.max(alpha, Color.alpha(layer.getPixel(x, y)));
            }
        }
        // Above 0 shows text was drawn. At most 64 shows a bar value of 64 caps the layer's alpha
        // at 64 out of 255.
        assertTrue(alpha > 0 && alpha <= 64);
    }

    @Test
    public void aClipTheDecoderCannotOpenShowsTheNoPreviewText() {
        // The device's decoder refuses the file, as it does a corrupt or unsupported one.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(clip.getAbsolutePath()), new IllegalArgumentException());
        WatermarkPreviewActivity activity = open(WatermarkPreviewActivity.class, R.id.video_watermark);
        // When the decoder throws, the screen shows its no-preview view and hides the preview
        // frame.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_preview_relative).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_frame).getVisibility());
    }

    @Test
    public void blurBackgroundIsHiddenTextAndEndsInTheFailureView() {
        BlurBackPreviewActivity activity = open(BlurBackPreviewActivity.class, R.id.blur_background);
        // The blur button raises the name dialog directly, with no menu step.
        activity.findViewById(R.id.blur_btn).performClick();
        assertFailed(run(ProgressActivity.class, okInDialog(activity, "blurred")), new File(VideoAppUtils.blurBackgroundDir), "blurred");
    }

    @Test
    public void mirrorIsHiddenTextAndEndsInTheFailureView() {
        MirrorPreviewActivity activity = open(MirrorPreviewActivity.class, R.id.mirror_effect);
        // Row 2 of the mirror list becomes the selected_position extra checked below.
        tapItem(activity.findViewById(R.id.mirror_recyceler), 2);
        shadowOf(activity).clickMenuItem(R.id.action_done);
        Intent next = okInDialog(activity, "mirrored");
        assertEquals(2, next.getIntExtra("selected_position", 0));
        assertFailed(run(ProgressActivity.class, next), new File(VideoAppUtils.mirrorEffectDir), "mirrored");
    }

    @Test
    public void blackAndWhiteIsHiddenTextAndEndsInTheFailureView() {
        BlackAndWhiteActivity activity = open(BlackAndWhiteActivity.class, R.id.black_and_white);
        tapItem(activity.findViewById(R.id.frame_recyceler), 3);
        // save, shared with VideoEffectActivityTest, fills the name and returns the intent the
        // save step starts. Row 3 arrives as applied_effect_position.
        Intent next = save(activity, "grey");
        assertEquals(3, next.getIntExtra("applied_effect_position", 0));
        assertFailed(run(ProgressActivity.class, next), new File(VideoAppUtils.blackAndWhiteVideoDir), "grey");
    }

    @Test
    public void cropKeepsTheChosenWindowFromItsLeftAndTopEdges() {
        CropSettingActivity activity = open(CropSettingActivity.class, R.id.crop_video);
        // Waits for the ffmpeg work the crop screen starts when it opens, after which its progress
        // layout must be gone.
        awaitFfmpeg();
        assertEquals(View.GONE, activity.findViewById(R.id.progresslayout).getVisibility());
        CropImageView cropView = activity.findViewById(R.id.album_image);
        // The crop window starts as the whole 320x240 frame.
        assertEquals(new Rect(0, 0, 320, 240), cropView.getCropRect());
        // A window with left edge 40 and top edge 30. It measures 200-40 = 160 by 150-30 = 120,
        // which is the output size probed below.
        cropView.setCropRect(new Rect(40, 30, 200, 150));
        activity.findViewById(R.id.cut_now_layout).performClick();
        ProgressActivity progress = run(ProgressActivity.class, okInDialog(activity, "cropped"));

        File output = new File(VideoAppUtils.cropVideoDir, "cropped.mp4");
        assertEquals("160\n120", probe(output, "stream=width,height", "-select_streams", "v"));
        // The 10x10 patch at the output's top-left corner, sampled at 1 s, must be strongly red
        // with little green.
        int[] corner = colour(output, 1, "10:10:0:0");
        assertTrue(corner[0] > 200 && corner[1] < 60);
        assertOpened(progress, output);
    }

    @Test
    public void cropWithNoImageYetAsksNothing() {
        CropSettingActivity activity = open(CropSettingActivity.class, R.id.crop_video);
        // The latest dialog before the taps. If it is unchanged afterwards, no name dialog was
        // shown.
        Dialog before = ShadowDialog.getLatestDialog();
        // Tapped while the frame is still being read.
        activity.findViewById(R.id.cut_now_layout).performClick();
        // Lets the frame read finish, so a dialog raised late by the earlier tap would still be
        // caught by the check.
        awaitFfmpeg();
        assertEquals(before, ShadowDialog.getLatestDialog());

        // Opened with no clip, the screen shows no frame and the tap still asks nothing.
        CropSettingActivity empty = Robolectric.buildActivity(CropSettingActivity.class).setup().get();
        // Built with no intent, so no clip path reaches this screen. Waiting lets any work it
        // started end before the checks.
        awaitFfmpeg();
        // Without a loaded frame the crop view returns no cropped image.
        assertNull(((CropImageView) empty.findViewById(R.id.album_image)).getCroppedImage());
        empty.findViewById(R.id.cut_now_layout).performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
        // The tap starts no other screen either.
        assertNull(shadowOf(empty).getNextStartedActivity());
    }
}
