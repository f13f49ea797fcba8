/*
 * Shows the audio files found in the app's video-to-audio directory as a list, and handles the
 * play, share, delete, set-as and rename actions that the list adapter reports back through the
 * SongListClickEventListner callbacks. Loading runs in an AsyncTask: the worker thread replaces
 * the shared songs list, and the main thread then either builds the RecyclerView adapter or shows
 * the no-data layout. The views have to be looked up before the task starts, because the task's
 * result handler toggles them. The delete and rename dialogs change the same songs list and
 * adapter, then refresh the affected rows.
 */
package com.velnolin.videoallinoneeditor.videoallinone.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.activities.PlayPreviewActivity;
import com.velnolin.videoallinoneeditor.videoallinone.adapter.AdapterForSongList;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.SongListClickEventListner;
import com.velnolin.videoallinoneeditor.videoallinone.loader.SongMetaLoader;
import com.velnolin.videoallinoneeditor.videoallinone.model.Song;
import com.velnolin.videoallinoneeditor.videoallinone.utils.Constant;
import com.velnolin.videoallinoneeditor.videoallinone.utils.DividerDecoration;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneEditText;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.io.File;
import java.util.ArrayList;

public class VideoToAudioFragment extends Fragment implements SongListClickEventListner {
    View rootView;
    LinearLayout noDataLayout, mainContentLayout;
    RecyclerView recyclerView;
    AdapterForSongList adapter;
    /**
     * Starts empty but is replaced by the background load; the adapter is built from whatever this
     * field holds when setupRecyclerView runs, and delete later removes entries from it.
     */
    ArrayList<Song> songs = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.layout_fragment, container, false);
        // Must come before loadSongs, since updateUi writes to noDataLayout and mainContentLayout
        // and would fail on null fields.
        initViews(rootView);
        loadSongs();
        return rootView;
    }

    public void initViews(View view) {
        noDataLayout = view.findViewById(R.id.no_data_layout);
        mainContentLayout = view.findViewById(R.id.main_content_layout);
        recyclerView = view.findViewById(R.id.list_video);
    }

    private void loadSongs() {
        new LoadSongsTask(this).execute(new String[]{""});
    }

    @Override
    public void onSongClick(Song songData, int position) {
        // FLAC files are handed to an external player instead of the preview screen
        if (VideoAppUtils.getFileExtension(songData.path).equals("flac")) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri audioUri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                audioUri = Uri.fromFile(new File(songData.path));

            } else {
                audioUri = FileProvider.getUriForFile(getActivity(), VideoAppUtils.fileProviderAuthority, new File(songData.path));
            }

            intent.setDataAndType(audioUri, "audio/*");
            startActivity(intent);
            return;
        }
        // The stored duration is divided by 1000 before formatting; for example, 185000 becomes
        // 185, and any remainder below 1000 is dropped if the field is an integer type.
        String durationTime = VideoAppUtils.formatDurationLabel(getActivity(), songData.duration / 1000);
        Intent intent = new Intent(getActivity(), PlayPreviewActivity.class);
        intent.putExtra("play_path", songData.path);
        intent.putExtra("video_duration", durationTime);
        // Tags the launch with the my_creationButton value under the From_Where key, so the
        // preview screen receives the launching source together with the path and duration label.
        intent.putExtra(Constant.From_Where, Constant.my_creationButton);
        startActivity(intent);
    }


    @Override
    public void onSongShare(Song songData, int position) {
        // Sharing works from the media-store id, not the path, so the path is first resolved to an
        // id.
        VideoAppUtils.shareAudio(getActivity(), VideoAppUtils.getAudioIdForPath(getActivity(), songData.path));
    }

    @Override
    public void onSongDelete(Song songData, int position) {
        showDeleteDialog(songData, position);
    }

    @Override
    public void onSongSetAs(Song songData, int position) {
        showSetAsDialog(songData, position);

    }

    /**
     * Each of the three tone options closes the dialog first and then applies the file with the
     * matching RingtoneManager type constant. Because setCanceledOnTouchOutside is false, a tap
     * outside the dialog doesn't close it.
     */
    private void showSetAsDialog(final Song song, int position) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        dialog.setContentView(R.layout.set_as_dialog);
        dialog.setCanceledOnTouchOutside(false);
        // Called after setContentView so the dialog window spans the full screen width and takes
        // only the height its content needs.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView cancelImage = dialog.findViewById(R.id.cancel_image);
        final VideoAllInOneTextView setRingtone = dialog.findViewById(R.id.set_as_ringtone);
        final VideoAllInOneTextView setAlarmtone = dialog.findViewById(R.id.set_as_alarmtone);
        final VideoAllInOneTextView setNotificationtone = dialog.findViewById(R.id.set_as_notificationtone);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        setRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                VideoToAudioFragment.this.setAudioAs(RingtoneManager.TYPE_RINGTONE, song.path);
            }
        });
        setAlarmtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                VideoToAudioFragment.this.setAudioAs(RingtoneManager.TYPE_ALARM, song.path);
            }
        });
        setNotificationtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                VideoToAudioFragment.this.setAudioAs(RingtoneManager.TYPE_NOTIFICATION, song.path);
            }
        });
        dialog.show();
    }

    /**
     * Forwards the RingtoneManager type (ringtone, alarm or notification) and the file path
     * unchanged to setAsRingtone.
     */
    private void setAudioAs(int type, String path) {
        VideoAppUtils.setAsRingtone(getActivity(), path, type);
    }


    @Override
    public void onSongRename(Song songData, int position) {
        showSaveFileDialog(songData, position);
    }

    @SuppressLint({"WrongConstant"})
    private void showSaveFileDialog(final Song songData, int position) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView convertImage = dialog.findViewById(R.id.convert_image);
        final VideoAllInOneTextView allDoneText = dialog.findViewById(R.id.all_done_text);
        final VideoAllInOneEditText fileName = dialog.findViewById(R.id.file_name);
        ImageView cancelImage = dialog.findViewById(R.id.cancel_image);
        final VideoAllInOneTextView okButton = dialog.findViewById(R.id.ok_btn);
        ImageView doneImage = dialog.findViewById(R.id.done_image);
        doneImage.setVisibility(View.GONE);
        VideoAllInOneTextView cancelButton = dialog.findViewById(R.id.cancel_btn);
        final VideoAllInOneTextView errorMessageText = dialog.findViewById(R.id.error_message_text);
        allDoneText.setText(getResources().getString(R.string.app_name));
        convertImage.setImageResource(R.drawable.ic_save_file);
        fileName.setText(songData.title);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userInputName = fileName.getText().toString();
                // As the video tab's rename: an empty name shows the error line, otherwise the
                // media-store title changes and the row shows it.
                if (userInputName.isEmpty()) {
                    errorMessageText.setVisibility(View.VISIBLE);
                    VideoAppUtils.clearTextViewOnChange(fileName, errorMessageText);
                } else {
                    dialog.dismiss();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.Audio.Media.TITLE, userInputName);
                    // The row is matched by the song's id through the ? placeholder. update
                    // returns the number of rows changed, and only a result of exactly 1 updates
                    // the in-memory title. A result of 0, such as an id no longer in the store,
                    // leaves the list as it was.
                    if (getActivity().getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues, MediaStore.Audio.Media._ID + " =? ", new String[]{Long.toString(songData.id)}) == 1) {
                        songData.title = userInputName;
                        // position is the adapter position passed into the rename callback, so
                        // only that row is redrawn.
                        adapter.notifyItemChanged(position);
                    }
                }
            }
        });
        dialog.show();
    }

    @SuppressLint({"WrongConstant"})
    private void showDeleteDialog(Song songData, int position) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        VideoAllInOneTextView messageText = dialog.findViewById(R.id.message_text);
        VideoAllInOneTextView okButton = dialog.findViewById(R.id.ok_text);
        okButton.setAllCaps(true);
        okButton.setText(getResources().getString(R.string.delete));
        VideoAllInOneTextView cancelButton = dialog.findViewById(R.id.cancel_text);
        cancelButton.setVisibility(View.VISIBLE);
        ImageView cancelImage = dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Builds the prompt as the sure_to_delete string, a space, the song title, then " ?".
        messageText.setText(getResources().getString(R.string.sure_to_delete) + " " + songData.title + " ?");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The file goes first, then its media-store row, then the row in the list.
                new File(songData.path).delete();
                // The media-store id is still found by path after the file is gone, because only
                // the file was deleted and the media-store row remains. deleteAudioFiles takes an
                // array of ids, here holding a single one.
                VideoAppUtils.deleteAudioFiles(getActivity(), new long[]{VideoAppUtils.getAudioIdForPath(getActivity(), songData.path)});
                // Removes the entry by object rather than by position, then redraws the whole list
                // instead of a single row.
                songs.remove(songData);
                adapter.notifyDataSetChanged();
                // Matches the empty case in updateUi, so deleting the last song swaps in the
                // no-data layout without a reload.
                if (songs.isEmpty()) {
                    mainContentLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        dialog.show();
    }

    /**
     * Runs only from updateUi when the loaded list is non-empty, so the adapter is built from the
     * list the background load produced. It also registers this fragment to receive the row
     * callbacks.
     */
    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerDecoration(getActivity()));
        adapter = new AdapterForSongList(getActivity(), songs);
        adapter.setOnSongClickListener(this);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Declared as an inner class so its methods can read and assign the fragment's songs field and
     * views. doInBackground runs on a worker thread and onPostExecute on the main thread.
     */
    private class LoadSongsTask extends AsyncTask<String, Void, String> {
        private LoadSongsTask(Fragment fragment) {
        }

        public void onPreExecute() {
            super.onPreExecute();
        }

        public String doInBackground(String... params) {
            return loadSongsInBackground(params);
        }

        /**
         * Runs on the main thread after doInBackground returns, which is why the view changes in
         * updateUi are made here.
         */
        protected void onPostExecute(String result) {
            updateUi(result);
        }

        protected String loadSongsInBackground(String... params) {

            // Replaces the field from the worker thread; the returned "Executed" string carries no
            // data, and the outcome is read from songs in updateUi.
            songs = SongMetaLoader.getSongsFromDir(getActivity(), VideoAppUtils.videoToAudioDir);
            return "Executed";
        }

        @SuppressLint({"WrongConstant"})
        protected void updateUi(String result) {
            // Three outcomes: a null list and an empty list both show the no-data layout, while a
            // list with entries builds the adapter and shows the main content.
            if (songs == null) {
                mainContentLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            } else if (songs.size() != 0) {
                setupRecyclerView();
                mainContentLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
            } else {
                mainContentLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }


}
