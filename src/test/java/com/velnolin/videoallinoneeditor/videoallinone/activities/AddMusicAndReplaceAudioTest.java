/*
 * Drives the add-music and replace-audio screens end to end, with the machine's ffmpeg making a 4
 * s clip and a 3 s song and then probing what the app writes. Robolectric starts no activity by
 * itself, so each helper builds the next screen from the intent the previous one recorded. For
 * pickers, the helper hands the result back with receiveResult. The helpers stack:
 * pickVideoAndSong, previewScreen, openSaveDialog, then save, which also waits for the app's
 * ffmpeg job. Each test then checks the output file, the progress screen's message, a toast, the
 * player or the next started activity.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.assertNear;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.awaitFfmpeg;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.duration;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.makeClip;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.makeSong;
import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.probe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Jobs 22 (add music) and 23 (replace audio), from ReplaceVideoAudioActivity: a video and a song
 * picked, the preview, the save dialog and ProgressActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AddMusicAndReplaceAudioTest {

    private TestMediaStore mediaStore;
    private File clip;
    private File song;

    @Before
    public void setUp() {
        // With storage granted up front, the screens' permission checks pass without any request
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // AsyncTasks run inline on the calling thread, so background loading has finished when
        // execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        mediaStore = TestMediaStore.register();
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // Both files are made by the machine's ffmpeg, which must be on the PATH.
        clip = makeClip(new File(cache, "clip.mp4"), 4, "320x240");
        song = makeSong(new File(cache, "song.mp3"), 3);
        // The stored durations in ms match the lengths the files were made with.
        mediaStore.add("video", clip, "clip", 4000);
        mediaStore.add("audio", song, "song", 3000);
    }

    /**
     * The add music or replace audio screen from its Home button, with a video picked in
     * ChooseVideoActivity and a song in TrackPickerActivity (the first of each list).
     */
    private static ReplaceVideoAudioActivity pickVideoAndSong(int homeButton) {
        ReplaceVideoAudioActivity screen = Robolectric.buildActivity(ReplaceVideoAudioActivity.class, HomeFlow.tapHome(homeButton)).setup().get();
        screen.findViewById(R.id.add_video).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees the next screen
        // only once.
        Intent videoPick = shadowOf(screen).getNextStartedActivity();
        ChooseVideoActivity chooser = Robolectric.buildActivity(ChooseVideoActivity.class, videoPick).setup().get();
        firstRow(chooser.findViewById(R.id.video_list)).findViewById(R.id.item_vedio).performClick();
        // Replays the chooser's result code and data into the screen, as the system would on
        // returning from the picker.
        shadowOf(screen).receiveResult(videoPick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        screen.findViewById(R.id.add_audio).performClick();
        Intent songPick = shadowOf(screen).getNextStartedActivity();
        TrackPickerActivity songs = Robolectric.buildActivity(TrackPickerActivity.class, songPick).setup().get();
        // Runs whatever the song picker posted to the main looper before its list is laid out and
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        firstRow(songs.findViewById(R.id.song_recycler)).performClick();
        shadowOf(screen).receiveResult(songPick, shadowOf(songs).getResultCode(), shadowOf(songs).getResultIntent());
        return screen;
    }

    /** The preview as ReplaceVideoAudioActivity's merge button opens it. */
    private static ActivityController<AddAudioPreviewActivity> previewScreen(int homeButton) {
        ReplaceVideoAudioActivity screen = pickVideoAndSong(homeButton);
        screen.findViewById(R.id.merge_audio).performClick();
        return Robolectric.buildActivity(AddAudioPreviewActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
    }

    private static AddAudioPreviewActivity openPreview(int homeButton) {
        return previewScreen(homeButton).get();
    }

    private static View firstRow(RecyclerView list) {
        // RecyclerView creates its row views only during layout, so without this measure and
        // layout getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(0);
    }

    private Dialog openSaveDialog(AddAudioPreviewActivity preview, String name) {
        preview.findViewById(R.id.cut_now_layout).performClick();
        // The save dialog is found as the latest dialog shown, so it must be the last one opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.file_name)).setText(name);
        dialog.findViewById(R.id.ok_btn).performClick();
        return dialog;
    }

    private ProgressActivity save(AddAudioPreviewActivity preview, String name) {
        openSaveDialog(preview, name);
        Intent next = shadowOf(preview).getNextStartedActivity();
        // The dialog's OK must lead straight to ProgressActivity, which then runs the ffmpeg job.
        assertEquals(ProgressActivity.class.getName(), next.getComponent().getClassName());
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class, next).setup().get();
        // Blocks until the app's ffmpeg command has finished and its callbacks have run on the
        // main looper.
        awaitFfmpeg();
        return progress;
    }

    @Test
    public void replaceAudioWithoutLoopPutsTheSongUnderTheVideo() {
        ProgressActivity progress = save(openPreview(R.id.replace_audio), "replaced");

        // The output is the typed name plus ".mp4" in the replace-audio folder.
        File output = new File(VideoAppUtils.replaceAudioDir, "replaced.mp4");
        assertEquals("h264", probe(output, "stream=codec_name", "-select_streams", "v:0"));
        // The clip's own tone is 44100 Hz stereo; the song is 22050 Hz mono and 3 s (-shortest).
        assertEquals("22050", probe(output, "stream=sample_rate", "-select_streams", "a:0"));
        assertEquals("1", probe(output, "stream=channels", "-select_streams", "a:0"));
        // The output lasts about 3 s, the song's length rather than the clip's 4 s, within 0.3 s
        // for encoder padding.
        assertNear(3.0, duration(output), 0.3);
        Intent play = shadowOf(progress).getNextStartedActivity();
        assertEquals(PlayPreviewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(output.getAbsolutePath(), play.getStringExtra("play_path"));
    }

    @Test
    public void addMusicAndLoopedReplaceReadHiddenTextAndEndInTheFailureView() {
        // Both this add-music save and the looped replace below are expected to end in the failure
        // view.
        assertFailed(save(openPreview(R.id.add_music), "with_music"),
                new File(VideoAppUtils.addMusicDir, "with_music.mp4"));

        AddAudioPreviewActivity preview = openPreview(R.id.replace_audio);
        CheckBox loop = preview.findViewById(R.id.loop_checkbox);
        assertEquals(View.VISIBLE, loop.getVisibility());
        // Ticks the loop option, which only shows when the preview was opened for replacing audio.
        loop.performClick();
        assertFailed(save(preview, "looped"), new File(VideoAppUtils.replaceAudioDir, "looped.mp4"));
    }

    private static void assertFailed(ProgressActivity progress, File output) {
        // A failed job leaves no output file, shows fail_message and opens no player screen.
        assertFalse(output.exists());
        TextView warning = progress.findViewById(R.id.warning_msg);
        assertEquals(progress.getString(R.string.fail_message), warning.getText().toString());
        assertNull(shadowOf(progress).getNextStartedActivity());
    }

    @Test
    public void removingASongNamedLikeAVideoFreesTheSongSlotAndKeepsTheVideo() {
        // The file holds mp3 audio but carries an .mp4 name, and it is listed as an audio row.
        File memo = makeSong(new File(RuntimeEnvironment.getApplication().getCacheDir(), "memo.mp4"), 2);
        mediaStore.add("audio", memo, "memo", 2000);
        ReplaceVideoAudioActivity screen = pickVideoAndSong(R.id.replace_audio);
        RecyclerView list = screen.findViewById(R.id.song_recycler);
        // Lays the list out so its rows exist before one is tapped.
        firstRow(list);
        // The video's row, then the song's.
        list.getChildAt(1).findViewById(R.id.cancel_image).performClick();
        // Only the video row is left, and the add-audio button is back at full alpha while
        // add-video stays at 0.7.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1f, screen.findViewById(R.id.add_audio).getAlpha(), 0f);
        assertEquals(0.7f, screen.findViewById(R.id.add_video).getAlpha(), 0f);
        screen.findViewById(R.id.merge_audio).performClick();
        // The toast uses its own view, so its text is read from that view's R.id.text.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(screen.getString(R.string.no_audio_selected), toast.getText().toString());
    }

    @Test
    public void closingThePreviewWithoutBackReleasesThePlayerAndTheAudioFocus() {
        // The controller is kept so the test can drive the lifecycle itself.
        ActivityController<AddAudioPreviewActivity> preview = previewScreen(R.id.add_music);
        SimpleExoPlayer player = ((SimpleExoPlayerView) preview.get().findViewById(R.id.player_view)).getPlayer();
        assertEquals(Player.STATE_READY, player.getPlaybackState());

        // Pause, stop and destroy with no back press in between.
        preview.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        // A recorded abandoned listener shows the screen gave up audio focus when it closed.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication().getSystemService(AudioManager.class)).getLastAbandonedAudioFocusListener());
    }

    @Test
    public void anEmptyFileNameKeepsTheDialogOpen() {
        AddAudioPreviewActivity preview = openPreview(R.id.add_music);
        // An empty name is typed and OK is tapped, as in the other saves.
        Dialog dialog = openSaveDialog(preview, "");

        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.error_message_text).getVisibility());
        assertNull(shadowOf(preview).getNextStartedActivity());
    }
}
