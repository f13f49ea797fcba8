/*
 * Robolectric tests that drive VideoPickerActivity the way a user would, against a media store
 * filled with clips generated at test time. Before each test, setUp grants storage write access
 * and registers a fresh TestMediaStore. addClip then writes real clip files and lists them there.
 * The static, package-visible helpers tap and saveAs click a list row's view or fill in the latest
 * name dialog, so every flow is reached by clicks and not by calling the activity's methods. The
 * tests check what leaves the screen: the started intent, toasts, dialogs, files on disk and
 * media-store rows.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.awaitFfmpeg;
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
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.TestMediaStore;
import com.velnolin.videoallinoneeditor.videoallinone.model.Video;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoPickerActivityTest {

    /**
     * Replaced before every test by setUp, so clips added by one test are not seen by the next.
     */
    private TestMediaStore mediaStore;

    @Before
    public void setUp() {
        // Granted before any activity is built, so every test runs with storage write access
        // already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mediaStore = TestMediaStore.register();
    }

    /** A clip made now and listed in the device's media store. */
    static File addClip(TestMediaStore mediaStore, String title, int seconds) {
        // The file goes in the app's cache dir as title + ".mp4" at 320x240, and its duration is
        // stored in milliseconds, for example 3 seconds becomes 3000.
        File clip = makeClip(new File(RuntimeEnvironment.getApplication().getCacheDir(), title + ".mp4"), seconds, "320x240");
        mediaStore.add("video", clip, title, seconds * 1000L);
        return clip;
    }

    /** Taps a row's view in a list, as a user would once the list is drawn. */
    static void tap(Activity activity, int listId, int position, int viewId) {
        // Runs pending main-looper work first so the rows are bound and laid out; a row without a
        // view holder would make the chained call below throw.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        // Idles again so the work the click posted (list updates, dialogs) has run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the name into the latest save dialog and confirms it. */
    static void saveAs(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.file_name)).setText(name);
        // Only the click is done here; whether the dialog closes is left for the caller to check,
        // as the rename test does after an empty name.
        dialog.findViewById(R.id.ok_btn).performClick();
    }

    private VideoPickerActivity openPicker() {
        // setup() takes the activity through create, start, resume and visible, using the intent
        // HomeFlow.tapHome gives for the join button.
        return Robolectric.buildActivity(VideoPickerActivity.class, HomeFlow.tapHome(R.id.join)).setup().get();
    }

    @Test
    public void joinSendsThePickedClipsAndItsHiddenCommandEndsInTheFailureView() {
        addClip(mediaStore, "first", 3);
        addClip(mediaStore, "second", 3);
        VideoPickerActivity picker = openPicker();
        // The asserts below expect this sequence to select first, first, second, and removing
        // position 0 of the selected list to leave first, second.
        tap(picker, R.id.video_list, 0, R.id.item_vedio);
        tap(picker, R.id.video_list, 0, R.id.item_vedio);
        tap(picker, R.id.video_list, 1, R.id.item_vedio);
        tap(picker, R.id.selected_list, 0, R.id.cancel_image);
        picker.findViewById(R.id.join_video).performClick();
        saveAs("joined");

        Intent next = shadowOf(picker).getNextStartedActivity();
        ArrayList<Video> clips = next.getParcelableArrayListExtra("video_list");
        assertEquals("first", clips.get(0).getTitle());
        assertEquals("second", clips.get(1).getTitle());
        assertEquals(2, clips.size());
        // Built from the intent the picker started, so ProgressActivity gets the same clip list;
        // awaitFfmpeg is called before any result is checked.
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class, next).setup().get();
        awaitFfmpeg();

        // The join must leave no output file, and the view must show the failure text with no
        // further screen started.
        assertFalse(new File(VideoAppUtils.joinVideoDir, "joined.mp4").exists());
        TextView warning = progress.findViewById(R.id.warning_msg);
        assertEquals(progress.getString(R.string.fail_message), warning.getText().toString());
        assertNull(shadowOf(progress).getNextStartedActivity());
    }

    @Test
    public void renameRefusesAnEmptyNameThenRetitlesTheClipAndTheMediaStore() {
        addClip(mediaStore, "first", 1);
        VideoPickerActivity picker = openPicker();
        tap(picker, R.id.video_list, 0, R.id.popup_menu);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.rename));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty name must not close the dialog; it stays showing with its error text visible.
        saveAs("");
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.error_message_text).getVisibility());
        saveAs("Opening");
        assertFalse(dialog.isShowing());
        // Lets the rename's list update run before the row's title is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = picker.findViewById(R.id.video_list);
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_title);
        assertEquals("Opening", title.getText().toString());
        // Exactly one media-store row now carries the new title.
        assertEquals(1, mediaStore.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                "title = ?", new String[]{"Opening"}, null).getCount());
    }

    @Test
    public void deleteFromTheRowMenuAsksOnlyWhetherToDelete() {
        File clip = addClip(mediaStore, "first", 1);
        VideoPickerActivity picker = openPicker();
        tap(picker, R.id.video_list, 0, R.id.popup_menu);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.popup_song_delete));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The delete dialog has no name field, so it only asks for confirmation; the positive
        // button removes the file itself.
        assertNull(dialog.findViewById(R.id.file_name));
        dialog.findViewById(R.id.positive_btn).performClick();
        assertFalse(clip.exists());
    }

    @Test
    public void oneClipIsNotEnoughToJoin() {
        addClip(mediaStore, "only", 3);
        VideoPickerActivity picker = openPicker();
        tap(picker, R.id.video_list, 0, R.id.item_vedio);
        picker.findViewById(R.id.join_video).performClick();

        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(picker.getString(R.string.min_video_error_join), message.getText().toString());
        // With a single clip selected, only a toast appears: no save dialog and no started
        // activity.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(picker).getNextStartedActivity());
    }
}
