/*
 * Lets the user pick an audio track from the device's media store and hand it back to the
 * launching screen, or act on a track (share, set as a system tone, open rename or delete
 * dialogs). onCreate reads which caller launched it, binds views, then starts a background load
 * once storage read access is held; that task fills the shared songs list, and the recycler is
 * built from it. Search text from the action bar or from search intents filters songs into
 * filteredSongs and swaps the adapter's data. Menu items open ShowPercentActivity and a file
 * chooser, whose results return through onActivityResult; a chosen file is matched to its
 * media-store row and then handled like a tapped list row.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.musicmeterfilepicker.ui.ChooseFileActivity;
import com.velnolin.videoallinoneeditor.videoallinone.adapter.AdapterForSongList;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.SongListClickEventListner;
import com.velnolin.videoallinoneeditor.videoallinone.loader.SongMetaLoader;
import com.velnolin.videoallinoneeditor.videoallinone.model.Song;
import com.velnolin.videoallinoneeditor.videoallinone.model.Video;
import com.velnolin.videoallinoneeditor.videoallinone.utils.Constant;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneEditText;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Receives the five per-row actions from the adapter through SongListClickEventListner, and is
 * registered as the SearchView's query listener in onCreateOptionsMenu.
 */
public class TrackPickerActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, SongListClickEventListner {

    /**
     * Written by SongLoadTask on its worker thread and replaced again in onActivityResult; a null
     * or empty list makes the no-data layout show instead of the recycler.
     */
    ArrayList<Song> songs;
    Toolbar toolbar;
    RecyclerView songRecycler;

    AdapterForSongList adapter;

    RelativeLayout noDataLayout;
    Bundle extras;
    /**
     * Selects what onSongClick does; it is compared with String.matches, so each constant it
     * is tested against acts as a regular expression, not a plain string.
     */
    String fromWhere;
    ImageView backArrow;


    VideoAllInOneTextView titleText;

    RelativeLayout addLayout;

    AdView adView;
    /**
     * Static, so the raw search text outlives this instance and is put back into the SearchView by
     * onCreateOptionsMenu the next time the menu is built.
     */
    private static String lastQuery;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_song_list);

        // Extras are null when the activity is started without any, and fromWhere then stays null.
        extras = getIntent().getExtras();
        if (extras != null) {
            fromWhere = extras.getString(Constant.From_Where);

        }

        // Must run before setupBackButton, which uses the backArrow view assigned here.
        bindViews();

        checkStoragePermission();

        setupBackButton();
    }

    private void setupBackButton() {
        backArrow.setOnClickListener(new BackArrowListener(this));
    }

    /**
     * Holds an explicit reference to the activity and routes the toolbar arrow to the same
     * onBackPressed path as the home menu item.
     */
    class BackArrowListener implements OnClickListener {
        final  TrackPickerActivity activity;

        BackArrowListener(TrackPickerActivity activity) {
            this.activity = activity;
        }

        public void onClick(View view) {
            activity.onBackPressed();
        }
    }

    /**
     * Below API 23 read access is granted at install time, so songs load at once; from 23 on, a
     * result other than 0 (PERMISSION_GRANTED) triggers a runtime request with code 101 instead of
     * loading.
     */
    @SuppressLint({"WrongConstant"})
    private void checkStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            loadSongs();
        } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
        } else {
            loadSongs();
        }
    }

    @SuppressLint({"WrongConstant"})
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 101 is checkStoragePermission's code; an empty result means the request was interrupted.
        if (requestCode == 101 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadSongs();
            } else {
                // Dismissing the alert opens this app's settings page through DismissSettingsListener.
                VideoAppUtils.showPermissionAlert(this, getResources().getString(R.string.storage_permission_alert), new DismissSettingsListener(this));
            }
        }
    }

    /**
     * When the dialog it is attached to is dismissed, opens the system details screen for this
     * app, addressed by a package: URI built from the package name.
     */
    class DismissSettingsListener implements OnDismissListener {
        final  TrackPickerActivity activity;

        DismissSettingsListener(TrackPickerActivity activity) {
            this.activity = activity;
        }

        public void onDismiss(DialogInterface dialog) {

            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", this.activity.getPackageName(), null);
            intent.setData(uri);
            this.activity.startActivity(intent);
        }
    }


    /**
     * Runs SongMetaLoader.loadAllSongs off the UI thread, then shows the list or the no-data view
     * on the UI thread; the String parameter and result carry no data.
     */
    private class SongLoadTask extends AsyncTask<String, Void, String> {
        final  TrackPickerActivity activity;

        private SongLoadTask(TrackPickerActivity activity) {
            this.activity = activity;
        }

        protected void onPreExecute() {
        }

        protected String doInBackground(String... params) {
            return loadSongsInBackground(params);
        }

        protected void onPostExecute(String result) {
            showLoadResult(result);
        }

        /**
         * Assigns songs on the activity from the worker thread; the UI reads it only in
         * onPostExecute, which runs after doInBackground has returned.
         */
        protected String loadSongsInBackground(String... params) {

            this.activity.songs = SongMetaLoader.loadAllSongs(this.activity);

            return "Executed";
        }

        @SuppressLint({"WrongConstant"})
        protected void showLoadResult(String result) {
            // Null and empty results are handled the same way: the recycler goes GONE (8) and the
            // no-data layout becomes VISIBLE (0).
            if (this.activity.songs == null) {
                this.activity.songRecycler.setVisibility(View.GONE);
                this.activity.noDataLayout.setVisibility(View.VISIBLE);


            } else if (this.activity.songs.size() != 0) {
                // The adapter is created only here, so until a non-empty load finishes it stays
                // null, which is why filterSongs and onActivityResult check it first.
                this.activity.setupRecycler();
            } else {
                this.activity.songRecycler.setVisibility(View.GONE);
                this.activity.noDataLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    private void loadSongs() {
        // The single empty-string argument is ignored by doInBackground.
        new SongLoadTask(this).execute(new String[]{""});
    }

    @Override
    public void onSongClick(Song song, int position) {
        // Both branches build the same result: the song wrapped in a Video with an empty fourth
        // argument and a null last one, returned under the "video" extra with RESULT_OK before
        // finishing; if fromWhere matches neither constant, nothing happens and the list stays
        // open.
        if (fromWhere.matches(Constant.add_musicButton)) {
            Video video = new Video(song.id, song.path, song.title, "",
                    song.duration, null);
            Intent intent = new Intent();
            intent.putExtra("video", video);
            setResult(RESULT_OK, intent);
            finish();
        } else if (fromWhere.matches(Constant.replace_audioButton)) {
            Video video = new Video(song.id, song.path, song.title, "",
                    song.duration, null);
            Intent intent = new Intent();
            intent.putExtra("video", video);
            setResult(RESULT_OK, intent);
            finish();
        }


    }

    @Override
    public void onSongShare(Song song, int position) {
        // Resolves the media-store id for the song's file path, then hands that id to the share
        // helper.
        VideoAppUtils.shareAudio(TrackPickerActivity.this, VideoAppUtils.getAudioIdForPath(TrackPickerActivity.this, song.path));
    }

    @Override
    public void onSongDelete(Song song, int position) {
        showDeleteDialog(song, position);
    }

    @Override
    public void onSongSetAs(Song song, int position) {
        showSetAsDialog(song, position);

    }

    /**
     * Builds a full-width, content-height dialog that outside touches cannot cancel; each option
     * dismisses it first and then calls applySetAs with its tone code.
     */
    private void showSetAsDialog(final Song song, int position) {

        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.set_as_dialog);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView cancelImage = dialog.findViewById(R.id.cancel_image);
        VideoAllInOneTextView setAsAlarmTone = dialog.findViewById(R.id.set_as_alarmtone);
        VideoAllInOneTextView setAsNotification = dialog.findViewById(R.id.set_as_notificationtone);
        VideoAllInOneTextView setAsRingtone = dialog.findViewById(R.id.set_as_ringtone);

        cancelImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        setAsRingtone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                applySetAs(RingtoneManager.TYPE_RINGTONE, song.path);
            }
        });

        setAsAlarmTone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                applySetAs(RingtoneManager.TYPE_ALARM, song.path);

            }
        });

        setAsNotification.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                applySetAs(RingtoneManager.TYPE_NOTIFICATION, song.path);
            }
        });

        dialog.show();
    }

    // 1 = ringtone, 4 = alarm, 2 = notification
    private void applySetAs(int toneType, String path) {
        // Converts the file path to a URI with VideoAppUtils and writes it as the system default
        // for the chosen tone type; any code other than 1, 4 or 2 changes nothing. As in
        // VideoAppUtils.setAsRingtone, a refused write (no write-settings grant) changes nothing.
        File file = new File(path);

        Uri uri = VideoAppUtils.getAudioPathUri(file);


        try {
            if (toneType == RingtoneManager.TYPE_RINGTONE) {
                RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, uri);

            } else if (toneType == RingtoneManager.TYPE_ALARM) {
                RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, uri);

            } else if (toneType == RingtoneManager.TYPE_NOTIFICATION) {
                RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onSongRename(Song song, int position) {
        showRenameDialog(song, position);
    }

    /**
     * Reuses the save-file dialog layout for renaming: the done image is hidden, the heading shows
     * the app name and the input is prefilled with the song's current title.
     */
    @SuppressLint({"WrongConstant"})
    private void showRenameDialog(final Song song, int position) {
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView convertImage = dialog.findViewById(R.id.convert_image);
        VideoAllInOneTextView allDoneText = dialog.findViewById(R.id.all_done_text);
        VideoAllInOneEditText fileName = dialog.findViewById(R.id.file_name);
        ImageView cancelImage = dialog.findViewById(R.id.cancel_image);

        VideoAllInOneTextView okBtn = dialog.findViewById(R.id.ok_btn);

        ImageView doneImage = dialog.findViewById(R.id.done_image);
        doneImage.setVisibility(View.GONE);
        VideoAllInOneTextView cancelText = dialog.findViewById(R.id.cancel_btn);

        VideoAllInOneTextView errorMessage = dialog.findViewById(R.id.error_message_text);
        allDoneText.setText(getResources().getString(R.string.app_name));
        convertImage.setImageResource(R.drawable.ic_save_file);


        fileName.setText(song.title);


        // The cancel text and the cancel image both only dismiss the dialog.
        cancelText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        cancelImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });

        okBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String newName = fileName.getText().toString();
                // As the saved-creations audio tab's rename: an empty name shows the error line,
                // otherwise the media-store title changes and the row shows it.
                if (newName.isEmpty()) {
                    errorMessage.setVisibility(View.VISIBLE);
                    VideoAppUtils.clearTextViewOnChange(fileName, errorMessage);
                } else {
                    dialog.dismiss();
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Audio.Media.TITLE, newName);
                    if (getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Audio.Media._ID + " =? ", new String[]{Long.toString(song.id)}) == 1) {
                        // filteredSongs holds the same Song objects as songs, so both lists show it.
                        song.title = newName;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        dialog.show();
    }

    /**
     * Reuses the permission_alert layout as a delete confirmation: the OK label becomes an
     * all-caps delete label, the cancel text is made visible, and the message appends the song
     * title, e.g. a title "Intro" gives the sure_to_delete text followed by " Intro ?".
     */
    @SuppressLint({"WrongConstant"})
    private void showDeleteDialog(final Song song, int position) {

        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        VideoAllInOneTextView messageText = dialog.findViewById(R.id.message_text);
        VideoAllInOneTextView ok_text = dialog.findViewById(R.id.ok_text);

        ok_text.setAllCaps(true);
        ok_text.setText(getResources().getString(R.string.delete));

        VideoAllInOneTextView cancel_text = dialog.findViewById(R.id.cancel_text);
        cancel_text.setVisibility(View.VISIBLE);


        ImageView cancelImage = dialog.findViewById(R.id.cancel_image);

        cancelImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        messageText.setText(getResources().getString(R.string.sure_to_delete) + " " + song.title + " ?");

        cancel_text.setOnClickListener(new OnClickListener() {


            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        ok_text.setOnClickListener(new OnClickListener() {


            public void onClick(View v) {

                dialog.dismiss();
                // The file goes first, then its media-store row, then the row in both lists.
                new File(song.path).delete();
                VideoAppUtils.deleteAudioFiles(TrackPickerActivity.this, new long[]{VideoAppUtils.getAudioIdForPath(TrackPickerActivity.this, song.path)});
                songs.remove(song);
                filteredSongs.remove(song);
                adapter.notifyDataSetChanged();
            }
        });

        dialog.show();
    }

    /**
     * Scans the list in order and stops at the first element whose songId equals id; for ids [5,
     * 9] and id 9 it returns true at index 1, and any exception raised while reading an element
     * makes it return false.
     */
    private boolean containsSongId(ArrayList<Song> songList, long id) {
        boolean result = false;
        int ii = 0;
        while (ii < songList.size()) {

            try {
                if (songList.get(ii).songId == id) {
                    result = true;
                    break;
                }
                ii++;
            } catch (Exception e) {
                return false;
            }
        }

        return result;

    }

    /**
     * Same scan as containsSongId but yields the first matching index, or -1 when none matches or
     * an element read throws; for ids [5, 9, 9] and id 9 it returns 1.
     */
    private int indexOfSongId(ArrayList<Song> songList, long id) {
        int result = -1;
        int ii = 0;
        while (ii < songList.size()) {
            try {
                if (songList.get(ii).songId == id) {
                    result = ii;
                    break;
                }
                ii++;
            } catch (Exception e) {
                return -1;
            }
        }

        return result;
    }

    /**
     * Matching uses the trimmed, lower-cased text while lastQuery keeps the raw input, so "  Rock
     * " filters on "rock" but is restored as typed.
     */
    public void filterSongs(CharSequence charSequence) {
        final String query = charSequence.toString().trim().toLowerCase();

        lastQuery = charSequence.toString();


        // Cleared on every call so matches from an earlier query never pile up with new ones.
        clearFilteredSongs();

        // An empty or all-space query restores the full list rather than an empty filtered one.
        if (query.isEmpty()) {
            if(adapter != null && songs != null ) {
                adapter.setSongs(songs);
            }
        } else {
            applyFilter(query);
        }

    }

    private void clearFilteredSongs() {
        filteredSongs.clear();


    }

    /**
     * Case-insensitive substring match on title, artist or album; because of the short-circuit ||,
     * a song matching several fields is added only once, and "love" matches a title "Lovesong".
     */
    private void applyFilter(String query) {

        if(songs != null) {
            for(Song song : songs){
                if(song.title.toLowerCase().contains(query) ||
                        song.artist.toLowerCase().contains(query) ||
                        song.album.toLowerCase().contains(query) ){
                    filteredSongs.add(song);
                }
            }

            if (adapter != null && filteredSongs != null) {
                adapter.setSongs(filteredSongs);
            }
        }

    }

    /**
     * One list instance, cleared and refilled for each query, and the instance passed to the
     * adapter.
     */
    private final ArrayList<Song> filteredSongs = new ArrayList<>();


    /**
     * The activity registers itself as the adapter's action listener, so row actions arrive in the
     * onSong methods.
     */
    private void setupRecycler() {
        songRecycler.setLayoutManager(new LinearLayoutManager(this));
        songRecycler.setHasFixedSize(true);
        this.adapter = new AdapterForSongList(this, this.songs);


        adapter.setOnSongActionListener(this);
        songRecycler.setAdapter(this.adapter);


    }


    @SuppressLint({"WrongConstant"})
    private void bindViews() {
        songRecycler = findViewById(R.id.song_recycler);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        noDataLayout = findViewById(R.id.no_data_relative);
        backArrow = findViewById(R.id.back_arrow);

        addLayout = findViewById(R.id.addlayout);
        titleText = findViewById(R.id.toolbar_title);
        titleText.setText(getResources().getString(R.string.choose_audio));




        // A banner is shown only with a network connection and a non-null ad; addLayout is emptied
        // first so it never holds more than this one ad view.
        if (  VideoAllInOneApplication.isNetworkAvailable(TrackPickerActivity.this)){
            adView = VideoAllInOneApplication.createBannerAd(this);

            if(adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.removeAllViews();
                addLayout.addView(adView);
            }

        }


    }

    /**
     * The ad view is null when no banner was created, so each lifecycle call below checks it
     * before forwarding pause, resume or destroy.
     */
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }



    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }



    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


    private SearchView searchView;
    EditText searchText;
    /**
     * Request code that onActivityResult matches to reload songs after ShowPercentActivity returns
     * RESULT_OK.
     */
    int showPercentRequestCode = 7485;

    /**
     * Styles the search field in white at size 15, hides the refresh and folder items while search
     * is expanded and shows them again on close; onClose returning false lets SearchView finish
     * its normal collapse.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater searchMenuInflater = getMenuInflater();
        searchMenuInflater.inflate(R.menu.search_menu, menu);
        searchView = (SearchView)menu.findItem(R.id.search).getActionView();
        searchText = (EditText)searchView.findViewById(R.id.search_src_text);
        searchText.setHintTextColor(getResources().getColor(R.color.white));
        searchText.setTextColor(getResources().getColor(R.color.white));
        searchText.setTextSize(15);
        searchView.setOnQueryTextListener(this);



        searchView.setQueryHint(getResources().getString(R.string.search_here));
        searchView.setOnSearchClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.findItem(R.id.refresh).setVisible(false);
                menu.findItem(R.id.folder).setVisible(false);

            }
        });
        searchView.setOnCloseListener(  new SearchView.OnCloseListener() {

            @Override
            public boolean onClose() {
                menu.findItem(R.id.refresh).setVisible(true);
                menu.findItem(R.id.folder).setVisible(true);


                return false;
            }
        });

        // A saved query is put back with submit set to true, and since onQueryTextSubmit returns
        // false the SearchView then performs its default submit; with no saved query the field
        // just takes focus.
        if (lastQuery != null && !lastQuery.isEmpty()) {
            searchView.setQuery(lastQuery,true);
        } else {
            searchView.requestFocus();

        }


        return true;
    }

    /**
     * Search intents delivered to an already running instance arrive here instead of starting a
     * new one.
     */
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        handleSearchIntent(intent);
    }

    private void handleSearchIntent(Intent intent)
    {
        if(intent == null)
        {
            return;
        }

        // Both the generic search action and the media-store search action carry their text in
        // SearchManager.QUERY and are filtered the same way.
        if(Intent.ACTION_SEARCH.equals(intent.getAction()))
        {
            String query = intent.getStringExtra(SearchManager.QUERY);
            filterSongs(query);
        }
        else if(MediaStore.INTENT_ACTION_MEDIA_SEARCH.equals(intent.getAction()))
        {

            String query = intent.getStringExtra(SearchManager.QUERY);
            filterSongs(query);
        }
    }


    /**
     * Both listener methods filter the list with the text and return false, leaving the
     * SearchView's default handling in place.
     */
    public boolean onQueryTextChange(String newText) {
        filterSongs(newText);
        return false;
    }

    public boolean onQueryTextSubmit(String newText) {
        filterSongs(newText);
        return false;
    }


    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {

            case R.id.search:
                // Below API 21 the search item opens the system search dialog through
                // onSearchRequested; on newer versions the SearchView action view handles it, and
                // the item is consumed either way.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    onSearchRequested();
                }
                return true;

            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_rate:
                VideoAllInOneApplication.rateApp(this);
                return true;
            case R.id.action_share:
                VideoAllInOneApplication.shareApp(this);
                return true;
            case R.id.refresh:
                Intent showPercentIntent = new Intent(TrackPickerActivity.this, ShowPercentActivity.class);
                startActivityForResult(showPercentIntent,showPercentRequestCode);
                return true;
            case R.id.folder:
                Intent chooseFileIntent=new Intent(TrackPickerActivity.this,ChooseFileActivity.class);
                // The inline (?i) makes the extension match case-insensitive, so "Song.MP3" and
                // "a.flac" pass while "a.ogg" does not; a compiled Pattern is Serializable and can
                // travel as an intent extra.
                chooseFileIntent.putExtra("arg_filter",  Pattern.compile(".*\\.(?i)(mp3|wav|aac|flac|m4a)$"));
                chooseFileIntent.putExtra("arg_closeable",true);
                chooseFileIntent.putExtra("arg_title",getResources().getString(R.string.app_name));
                startActivityForResult(chooseFileIntent,chooseFileRequestCode);
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }






    int chooseFileRequestCode=8542;
    /**
     * Only RESULT_OK is acted on; other result codes fall through after the super call.
     */
    protected void onActivityResult(int requestCode, int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode==RESULT_OK)
        {

            if(requestCode==showPercentRequestCode)
            {
                // Reloads synchronously on the UI thread here, unlike the first load in
                // SongLoadTask, and hands the new list to the adapter if one exists.
                songs = SongMetaLoader.loadAllSongs(this);
                if(adapter!=null)
                {
                    adapter.setSongs(songs);
                }


            }
            if(requestCode==chooseFileRequestCode)
            {
                // The chooser returns the chosen path under "result_file_path"; a missing path is
                // skipped.
                String filePath=data.getStringExtra("result_file_path");
                if(filePath!=null)
                {
                    onFilePicked(filePath);
                }
            }
        }
    }

    /**
     * Turns a chosen file into a Song and sends it down the same path as a tapped row; position 0
     * is passed because onSongClick does not use it.
     */
    private void onFilePicked(String filePath)
    {


        Song song=findSongByPath(filePath);
        if(song!=null)
        {
            onSongClick(song,0);
        }


    }


    /**
     * Queries external audio for rows whose _data column equals the path, ordered by title, and
     * converts the cursor with SongMetaLoader.songFromCursor; with no match it returns null.
     */
    private Song findSongByPath(String path)
    {
        Song song;
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "title", "artist", "album", "duration", "track", "artist_id", "album_id", "_data", "year", "composer"}, "_data=?", new String[]{path}, "title ASC");

        if (path != null && cursor.getCount() > 0) {
            song = SongMetaLoader.songFromCursor(cursor);
            cursor.close();
            return song;
        } else {
            song = null;
            return song;
        }
    }

    /**
     * Both the toolbar back arrow and the home menu item end here, which only defers to the
     * default back behaviour.
     */
    public void onBackPressed() {
        super.onBackPressed();
    }


}
