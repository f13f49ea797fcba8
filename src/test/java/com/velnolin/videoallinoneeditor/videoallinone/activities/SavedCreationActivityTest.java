/*
 * Covers the saved-creations flow: SaveCreationGridActivity's 26 tiles, SavedCreationActivity's 26
 * tabs, and the popup menus on tab rows. Files come from the real tools, cut and video to audio,
 * or are written straight into VideoAppUtils folders, then found through the tabs. The row, tab,
 * choose and title helpers idle the main looper and force a layout, because a RecyclerView has no
 * view holders to read until it is measured and laid out. The permission tests cover tabs being
 * built only once read access is granted, and a refusal leading to the app's settings page.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import static com.velnolin.videoallinoneeditor.videoallinone.MediaTestSupport.makeClip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.TestMediaStore;
import com.velnolin.videoallinoneeditor.videoallinone.adapter.MyVideosAdapter;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

/** Job 27: the saved-creations grid, the tab it opens for each tool, and each list's menu. */
@RunWith(RobolectricTestRunner.class)
public class SavedCreationActivityTest {

    /**
     * A fresh store for each test; the tools and menus write their rows into it.
     */
    private TestMediaStore mediaStore;

    @Before
    public void setUp() {
        // Write access for all tests; the tests that list folders also grant read access
        // themselves.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mediaStore = TestMediaStore.register();
        // The tabs load their folders in AsyncTasks; run their background part at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * One device, one storage: VideoAppUtils keeps the root of the test that first loaded it and
     * FileProvider caches the root it first saw, while Robolectric gives each test a new one.
     */
    static void oneStorageRoot() throws ReflectiveOperationException {
        // Points Robolectric's external storage at the root VideoAppUtils already holds, so both
        // agree on where files live.
        ShadowEnvironment.setExternalStorageDirectory(new File(VideoAppUtils.externalStorageRoot).toPath());
        // FileProvider's private static cache is reached by reflection and cleared, so the next
        // getUriForFile rebuilds its roots from the current storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Runs pending main-thread work, then measures and lays out the list at 480x800.
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
     * position must fall within that area.
     */
    private static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the grid with the intent Home's saved-creations button started and taps a tile. */
    private static SaveCreationGridActivity tapTile(Intent fromHome, int position) {
        // Built from the Home intent as the grid would be opened; the grid always offers 26 tiles.
        SaveCreationGridActivity grid = Robolectric.buildActivity(SaveCreationGridActivity.class, fromHome).setup().get();
        RecyclerView tiles = grid.findViewById(R.id.savefilerecycler);
        assertEquals(26, tiles.getAdapter().getItemCount());
        row(tiles, position).performClick();
        return grid;
    }

    private static RecyclerView tab(SavedCreationActivity screen, int position) {
        // The fragment's view must already exist, so the screen must have been set up and the
        // pager must have created that page.
        return screen.pagerAdapter.getItem(position).getView().findViewById(R.id.list_video);
    }

    /**
     * Opens row 0's popup and fires the chosen item straight through the listener, then idles the
     * looper so the action's posted work runs.
     */
    private static void choose(RecyclerView list, int menuButton, int itemId) {
        row(list, 0).findViewById(menuButton).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a text view from row 0, the only row the tests fill.
     */
    private static String title(RecyclerView list, int id) {
        return ((TextView) row(list, 0).findViewById(id)).getText().toString();
    }

    @Test
    public void eachTabListsItsFolderAndTheMenuPlaysSharesRenamesAndDeletes() throws Exception {
        // Must come before the share action so the content URI can be built for the cut file.
        oneStorageRoot();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File clip = makeClip(new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4"), 2, "160x120");
        CutPreviewActivity cutScreen = Robolectric.buildActivity(CutPreviewActivity.class,
                HomeFlow.pickFromHome(R.id.cut, mediaStore, clip, 2000)).setup().get();
        // The middle half of the 2-second clip is cut for real and saved as "beach"; made is the
        // intent that opens its preview.
        CutPreviewActivityTest.selectRange(cutScreen, 0.25, 0.75);
        Intent made = CutPreviewActivityTest.save(cutScreen, "beach");
        File cut = new File(made.getStringExtra("play_path"));
        // Only a GIF header is written; the tab lists the file by name, so real frames are not
        // needed.
        File gif = new File(VideoAppUtils.createGifDir, "party.gif");
        gif.getParentFile().mkdirs();
        Files.write(gif.toPath(), "GIF89a".getBytes());
        // An empty folder is enough for the frames tab to list it.
        File frames = new File(VideoAppUtils.extractFrameDir, "holiday");
        frames.mkdirs();

        // Tile 1 opens the cuts tab.
        SaveCreationGridActivity grid = tapTile(HomeFlow.tapHome(R.id.save_file), 1);
        Intent opened = shadowOf(grid).getNextStartedActivity();
        assertEquals(SavedCreationActivity.class.getName(), opened.getComponent().getClassName());
        // The tile's index travels as selected_position, and the pager opens on that page.
        assertEquals(1, opened.getIntExtra("selected_position", -1));
        SavedCreationActivity screen = Robolectric.buildActivity(SavedCreationActivity.class, opened).setup().get();
        assertEquals(26, screen.tabLayout.getTabCount());
        assertEquals(1, screen.viewPager.getCurrentItem());

        RecyclerView cuts = tab(screen, 1);
        assertEquals(1, cuts.getAdapter().getItemCount());
        assertEquals("beach", title(cuts, R.id.video_title));
        // The size label is MyVideosAdapter.getFileSize applied to the file's length.
        assertEquals(MyVideosAdapter.getFileSize(cut.length()), title(cuts, R.id.video_size));
        row(cuts, 0).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayPreviewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(cut.getAbsolutePath(), play.getStringExtra("play_path"));
        // The duration passed on is the same string extra the cut flow gave its preview.
        assertEquals(made.getStringExtra("video_duration"), play.getStringExtra("video_duration"));

        choose(cuts, R.id.popup_menu, R.id.popup_song_share);
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        // The shared URI's path ends in the CutVideo folder and the file name.
        assertTrue(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/CutVideo/beach.mp4"));

        choose(cuts, R.id.popup_menu, R.id.rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.file_name)).setText("sunset");
        rename.findViewById(R.id.ok_btn).performClick();
        // Renaming updates the media-store title as well as the list row.
        assertEquals(1, mediaStore.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "title=?", new String[]{"sunset"}, null).getCount());
        assertEquals("sunset", title(cuts, R.id.video_title));

        choose(cuts, R.id.popup_menu, R.id.popup_song_delete);
        // positive_btn confirms the delete dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        assertFalse(cut.exists());
        assertEquals(0, cuts.getAdapter().getItemCount());
        // With the last file gone, the tab shows its no-data layout.
        assertEquals(View.VISIBLE, screen.pagerAdapter.getItem(1).getView().findViewById(R.id.no_data_layout).getVisibility());

        // Tab 11 lists GIFs by file name with extension; tab 9 lists frame folders.
        RecyclerView gifs = tab(screen, 11);
        assertEquals(1, gifs.getAdapter().getItemCount());
        assertEquals("party.gif", title(gifs, R.id.folder_title));
        RecyclerView frameFolders = tab(screen, 9);
        assertEquals("holiday", title(frameFolders, R.id.folder_title));
        row(frameFolders, 0).performClick();
        Intent folder = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExtractedFrameActivity.class.getName(), folder.getComponent().getClassName());
        // Tapping a folder opens ExtractedFrameActivity with the folder's path as save_file_path.
        assertEquals(frames.getAbsolutePath(), folder.getStringExtra("save_file_path"));
    }

    @Test
    public void aTabTheSystemRebuildsStillListsItsFolder() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The file is placed straight into cutVideoDir and registered with the store, so no cut is
        // run.
        File cut = makeClip(new File(VideoAppUtils.cutVideoDir, "harbour.mp4"), 1, "160x120");
        mediaStore.add("video", cut, "harbour", 1000);
        ActivityController<SavedCreationActivity> screen = Robolectric.buildActivity(SavedCreationActivity.class,
                shadowOf(tapTile(HomeFlow.tapHome(R.id.save_file), 1)).getNextStartedActivity()).setup();

        // recreate() rebuilds the activity; FragmentPagerAdapter tags its pages
        // "android:switcher:<pager id>:<position>", so the restored cuts page is found by that
        // tag.
        screen.recreate();
        Fragment cuts = screen.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        assertEquals("harbour", title(cuts.getView().findViewById(R.id.list_video), R.id.video_title));
    }

    @Test
    public void theAudioTabRenamesSetsAsRingtoneAndDeletes() throws Exception {
        oneStorageRoot();
        File clip = makeClip(new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4"), 2, "160x120");
        ConvertPreviewActivity convert = Robolectric.buildActivity(ConvertPreviewActivity.class,
                HomeFlow.pickFromHome(R.id.video_to_audio, mediaStore, clip, 2000)).setup().get();
        // Format 0 is picked, and the saved file's path is read from the intent the progress
        // screen started.
        ConvertPreviewActivityTest.pickFormat(convert, 0);
        File audio = new File(shadowOf(ConvertPreviewActivityTest.save(convert, "tune")).getNextStartedActivity().getStringExtra("play_path"));
        // Tile 7 opens the audio tab.
        SaveCreationGridActivity grid = tapTile(HomeFlow.tapHome(R.id.save_file), 7);
        SavedCreationActivity screen = Robolectric.buildActivity(SavedCreationActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        RecyclerView songs = tab(screen, 7);
        assertEquals("tune", title(songs, R.id.song_title));

        choose(songs, R.id.song_more, R.id.song_rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.file_name)).setText("");
        rename.findViewById(R.id.ok_btn).performClick();
        assertEquals(View.VISIBLE, rename.findViewById(R.id.error_message_text).getVisibility());
        ((EditText) rename.findViewById(R.id.file_name)).setText("waves");
        rename.findViewById(R.id.ok_btn).performClick();
        assertEquals("waves", title(songs, R.id.song_title));
        assertEquals(1, mediaStore.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "title=?", new String[]{"waves"}, null).getCount());

        choose(songs, R.id.song_more, R.id.song_set_as);
        ShadowDialog.getLatestDialog().findViewById(R.id.set_as_ringtone).performClick();
        // The ringtone setting must end with the media-store audio id of the saved file.
        assertTrue(Settings.System.getString(screen.getContentResolver(), Settings.System.RINGTONE)
                .endsWith("/audio/media/" + VideoAppUtils.getAudioIdForPath(screen, audio.getPath())));

        choose(songs, R.id.song_more, R.id.song_delete);
        // ok_text confirms the delete here.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_text).performClick();
        assertFalse(audio.exists());
        // Deleting removes the audio row from the store as well as the file.
        assertEquals(0, mediaStore.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
        assertEquals(0, songs.getAdapter().getItemCount());
        View empty = screen.pagerAdapter.getItem(7).getView().findViewById(R.id.no_data_layout);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(screen.getString(R.string.no_file_found), ((TextView) empty.findViewById(R.id.no_data_text)).getText().toString());
    }

    @Test
    public void withoutReadAccessTheTabsAreBuiltWithTheirIconsOnceItIsGranted() {
        // The screen is opened directly on tab 1, without the grid.
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), SavedCreationActivity.class).putExtra("selected_position", 1);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SavedCreationActivity screen = Robolectric.buildActivity(SavedCreationActivity.class, opened).setup().get();
        // With read access denied, no tabs are built.
        assertEquals(0, screen.tabLayout.getTabCount());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The screen's own request code is fed back with a grant, as the system would after the
        // user allows.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(26, screen.tabLayout.getTabCount());
        // Index 25 is the last of the 26 tabs; it too gets its icon.
        assertNotNull(screen.tabLayout.getTabAt(25).getIcon());
        // After the grant the pager still opens on the page from selected_position.
        assertEquals(1, screen.viewPager.getCurrentItem());
    }

    @Test
    public void refusedStorageLeadsToTheAppSettings() {
        // Home's saved-creations button asks for nothing; storage is refused once the grid is started.
        Intent fromHome = HomeFlow.tapHome(R.id.save_file);
        // The refusal comes after the Home intent exists and before the grid asks.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SaveCreationGridActivity grid = tapTile(fromHome, 1);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(grid).getLastRequestedPermission().requestedPermissions[0]);
        // 101 is the request code passed back to the grid with a denial.
        grid.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Confirming the explanation dialog and idling the looper lets the settings screen start.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(grid).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app through a "package:" URI of its own package name.
        assertEquals("package:" + grid.getPackageName(), settings.getDataString());
    }
}
