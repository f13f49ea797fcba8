/*
 * Drives the songs screen from the intent the add-music screen starts it with, against a test
 * media store filled with real short songs under external Music. Helpers force RecyclerViews to
 * lay out at a fixed 480x800 size so there are rows to click. They also answer a row's popup menu
 * directly and find chooser rows by label. The tests cover search filtering, set as ringtone,
 * delete, rename, and picking through the folder chooser. They also cover the permission request
 * and its refusal, the chooser's empty view, and the refresh screen's task cancel. A successful
 * pick ends with the screen finishing and returning the song in a Video.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.makeSong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.musicmeterfilepicker.ui.ChooseFileActivity;
import com.velnolin.videoallinoneeditor.musicmeterfilepicker.widget.CustomRecyclerView;
import com.velnolin.videoallinoneeditor.videoallinone.TestMediaStore;
import com.velnolin.videoallinoneeditor.videoallinone.model.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.IOException;

/** Job 31, the songs screen, as ReplaceVideoAudioActivity opens it for a song (request 5412). */
@RunWith(RobolectricTestRunner.class)
public class TrackPickerActivityTest {

    /**
     * Recreated for each test; addSong inserts each entry, and the delete and rename tests query
     * it afterwards.
     */
    private TestMediaStore mediaStore;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mediaStore = TestMediaStore.register();
        // The song list loads in an AsyncTask; run its background part at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private File addSong(String name, String title) {
        // The song file is written under Music on external storage, so the folder chooser lists it
        // in that folder.
        File song = makeSong(new File(Environment.getExternalStorageDirectory(), "Music/" + name), 2);
        // Only files added here are known to the media store, and the folder test relies on a file
        // that is left out.
        mediaStore.add("audio", song, title, 2000);
        return song;
    }

    /** The intent Home's add music screen starts the songs screen with from its add audio control. */
    private static Intent songPick() {
        // The songs intent comes from the real add audio control rather than being built by hand,
        // so the test gets whatever extras that screen sends.
        ReplaceVideoAudioActivity screen = Robolectric.buildActivity(ReplaceVideoAudioActivity.class, HomeFlow.tapHome(R.id.add_music)).setup().get();
        screen.findViewById(R.id.add_audio).performClick();
        ShadowActivity.IntentForResult songPick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(5412, songPick.requestCode);
        return songPick.intent;
    }

    private TrackPickerActivity openSongs() {
        TrackPickerActivity activity = Robolectric.buildActivity(TrackPickerActivity.class, songPick()).setup().get();
        // Idling delivers to the screen the song list that the AsyncTask loaded inline.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View row(RecyclerView list, int position) {
        // Without an explicit measure and layout the list has no child views; exact 480x800 specs
        // give it room for the first rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // getChildAt counts laid-out children from the top, which matches the adapter position
        // only while the list is scrolled to its start.
        return list.getChildAt(position);
    }

    private static void chooseAction(RecyclerView list, int itemId) {
        row(list, 0).findViewById(R.id.song_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is invoked directly with the chosen item, without the menu being
        // shown.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    private static View fileRow(RecyclerView files, String name) {
        // Called only for its layout, so the children scanned below exist.
        row(files, 0);
        // Only laid-out rows are searched; a row below the 800 px area is not found and the loop
        // ends in the assertion error.
        for (int i = 0; i < files.getChildCount(); i++) {
            TextView text = files.getChildAt(i).findViewById(R.id.file_name_text);
            if (name.equals(text.getText().toString())) {
                return files.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void searchNarrowsTheListSetAsAndDeleteWorkAndATapReturnsTheSong() {
        File beach = addSong("beach.mp3", "Beach waves");
        File city = addSong("city.mp3", "City lights");
        TrackPickerActivity activity = openSongs();
        RecyclerView list = activity.findViewById(R.id.song_recycler);
        assertEquals(2, list.getAdapter().getItemCount());

        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        search.expandActionView();
        SearchView searchView = (SearchView) search.getActionView();
        ((EditText) searchView.findViewById(R.id.search_src_text)).setText("city");
        assertEquals(1, list.getAdapter().getItemCount());

        // Row 0 is now the only row left, city.mp3, so the set-as and delete actions act on it.
        chooseAction(list, R.id.song_set_as);
        ShadowDialog.getLatestDialog().findViewById(R.id.set_as_ringtone).performClick();
        assertTrue(Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE).endsWith("/Music/city.mp3"));
        chooseAction(list, R.id.song_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_text).performClick();
        assertFalse(city.exists());
        // The filtered list drops to zero while the media store keeps only the beach entry.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(1, mediaStore.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());

        ((EditText) searchView.findViewById(R.id.search_src_text)).setText("");
        // Clearing the query shows the remaining song, so the row tapped next is beach.mp3.
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        assertReturned(activity, beach);
    }

    @Test
    public void aSongPickedInAFolderComesBackAndAFileNotInTheMediaStoreIsIgnored() throws IOException {
        File tune = addSong("tune.mp3", "Tune");
        // stray.mp3 sits in the same folder but is never added to the media store.
        File stray = makeSong(new File(tune.getParentFile(), "stray.mp3"), 1);
        assertTrue(new File(tune.getParentFile(), "notes.txt").createNewFile());
        TrackPickerActivity activity = openSongs();

        shadowOf(activity).clickMenuItem(R.id.folder);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChooseFileActivity.class.getName(), pick.intent.getComponent().getClassName());
        ChooseFileActivity chooser = Robolectric.buildActivity(ChooseFileActivity.class, pick.intent).setup().get();
        RecyclerView files = chooser.findViewById(R.id.file_list);
        // The Music folder has a row on the chooser's first page, and tapping it lists that
        // folder.
        fileRow(files, "Music").performClick();
        // Of the three files in Music, only the two songs are listed.
        assertEquals(2, files.getAdapter().getItemCount()); // notes.txt is filtered out
        fileRow(files, "tune.mp3").performClick();
        // The chooser only records the picked path as its result; the test hands it to the songs
        // screen by hand below.
        Intent picked = shadowOf(chooser).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(tune.getPath(), picked.getStringExtra("result_file_path"));

        // A path the media store does not know leaves the screen open.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("result_file_path", stray.getPath()));
        assertFalse(activity.isFinishing());
        // The chooser's own result then finishes the screen with the tune.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        assertReturned(activity, tune);
    }

    @Test
    public void theFileListsEmptyTextFollowsTheAdapterItIsGivenEvenBeforeAny() {
        addSong("tune.mp3", "Tune");
        TrackPickerActivity activity = openSongs();
        shadowOf(activity).clickMenuItem(R.id.folder);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        ChooseFileActivity chooser = Robolectric.buildActivity(ChooseFileActivity.class, pick).setup().get();
        CustomRecyclerView files = chooser.findViewById(R.id.file_list);
        View empty = chooser.findViewById(R.id.empty_text);
        // The chooser's adapter is kept so it can be put back later.
        RecyclerView.Adapter<?> listed = files.getAdapter();
        // The empty text is hidden while the chooser lists rows.
        assertEquals(View.GONE, empty.getVisibility());

        files.setAdapter(null);
        // The empty view is attached while no adapter is set, so setEmptyView itself must update
        // its visibility.
        files.setEmptyView(empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Putting the adapter back must hide the empty text again, with no data change.
        files.setAdapter(listed);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void renameRefusesAnEmptyNameThenRetitlesTheRowAndTheMediaStore() {
        addSong("drive.mp3", "Night Drive");
        addSong("city.mp3", "City lights");
        TrackPickerActivity activity = openSongs();
        RecyclerView list = activity.findViewById(R.id.song_recycler);
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        search.expandActionView();
        EditText query = ((SearchView) search.getActionView()).findViewById(R.id.search_src_text);
        // Filtering on "night" puts Night Drive at row 0 for the rename action.
        query.setText("night");

        chooseAction(list, R.id.song_rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty name must leave the rename dialog open with its error line shown.
        VideoPickerActivityTest.saveAs("");
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.error_message_text).getVisibility());
        VideoPickerActivityTest.saveAs("Night Ride");
        assertFalse(dialog.isShowing());
        // The row shows the new title while the "night" filter is still active, and the new title
        // still matches it.
        assertEquals("Night Ride", ((TextView) row(list, 0).findViewById(R.id.song_title)).getText().toString());
        query.setText("");
        assertEquals(2, list.getAdapter().getItemCount());
        // The new title reaches the media store too, not only the row.
        assertEquals(1, mediaStore.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                "title = ?", new String[]{"Night Ride"}, null).getCount());
    }

    @Test
    public void withoutReadAccessGrantingListsTheSongsAndRefusingLeadsToTheAppSettings() {
        addSong("tune.mp3", "Tune");
        // The pick intent is taken while read access is still granted, so only the songs screen
        // runs without it.
        Intent songPick = songPick();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        TrackPickerActivity activity = Robolectric.buildActivity(TrackPickerActivity.class, songPick).setup().get();
        RecyclerView list = activity.findViewById(R.id.song_recycler);
        // Setup asks for the permission with request code 101 and loads no list, so no adapter is
        // set.
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(list.getAdapter());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The permission result is delivered by hand after the grant; the granted answer loads the
        // list.
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());

        // A later refusal of the same request opens the storage alert instead.
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.storage_permission_alert),
                ((TextView) alert.findViewById(R.id.message_text)).getText().toString());
        alert.findViewById(R.id.ok_text).performClick();
        // Idling runs any work the OK tap queued before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent points at this app's details page through a package: URI.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void theRefreshCountStopsWhenItsScreenIsDestroyed() {
        TrackPickerActivity activity = openSongs();
        shadowOf(activity).clickMenuItem(R.id.refresh);
        Intent refresh = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowPercentActivity.class.getName(), refresh.getComponent().getClassName());
        // The 25-second count stays queued: its screen goes (a rotation, the system) before it ends.
        ShadowPausedAsyncTask.overrideExecutor(command -> { });
        ActivityController<ShowPercentActivity> percent = Robolectric.buildActivity(ShowPercentActivity.class, refresh).setup();
        // Destroying the screen after pause and stop must cancel its task, even though the task
        // never began running.
        percent.pause().stop().destroy();
        assertTrue(percent.get().task.isCancelled());
    }

    private static void assertReturned(TrackPickerActivity activity, File song) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries a Video under "video", and its getPaths must match the song's
        // absolute path.
        Video video = shadowOf(activity).getResultIntent().getParcelableExtra("video");
        assertEquals(song.getAbsolutePath(), video.getPaths());
    }
}
