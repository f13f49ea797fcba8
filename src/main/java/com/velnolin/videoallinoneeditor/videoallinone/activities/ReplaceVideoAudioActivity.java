/*
 * Lets the user choose one video and one audio track, lists both, and opens a preview screen that
 * puts the audio on the video. onCreate reads the launch mode, then builds views, adapter and
 * listeners. Each picker returns a Video under "video" to onActivityResult, which adds it to the
 * shared mediaList and to that slot's selection list and dims the slot to alpha 0.7. The click
 * listeners read that alpha as "already chosen". Tapping a listed item removes it and restores
 * alpha 1, and the merge button needs both selections.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.adapter.AdapterForAddMusic;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.SongClickEventListner;
import com.velnolin.videoallinoneeditor.videoallinone.model.Video;
import com.velnolin.videoallinoneeditor.videoallinone.utils.Constant;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.net.URLConnection;
import java.util.ArrayList;

public class ReplaceVideoAudioActivity extends AppCompatActivity implements SongClickEventListner {

    ImageView addMusicImage;
    RecyclerView songRecycler;
    ArrayList<Video> mediaList;
    AdapterForAddMusic adapter;
    /**
     * Separate request codes let onActivityResult tell whether the video picker or the track
     * picker returned.
     */
    int requestCodeVideo = 2001, requestCodeAudio = 5412;
    ImageView backArrow;
    RelativeLayout mergeAudioLayout;
    RelativeLayout addAudioLayout;
    RelativeLayout addVideoLayout;
    String fromWhere;
    Bundle extras;
    VideoAllInOneTextView toolbarTitle, btnTitle;
    /**
     * The alpha gate on each slot means a picker can only be opened while its list is empty, so in
     * normal use each list holds a single entry.
     */
    ArrayList<Video> selectedVideos;
    ArrayList<Video> selectedAudios;
    RelativeLayout addLayout;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoAllInOneApplication.showInterstitialAd();
        setContentView(R.layout.activity_replace_audio);

        // Extras may be absent; fromWhere then stays null and initViews keeps the layout's default
        // titles and image.
        extras = getIntent().getExtras();
        if (extras != null) {
            fromWhere = extras.getString(Constant.From_Where);
        }
        // fromWhere must be read before initViews, because initViews picks the titles and image
        // from it.
        initViews();
        setupRecyclerView();
        setupClickListeners();
    }

    private void setupRecyclerView() {
        songRecycler.setLayoutManager(new LinearLayoutManager(this));
        songRecycler.setHasFixedSize(true);
        // The adapter gets the same mediaList that onActivityResult and onVideoClick change, and
        // it is handed the list again after each change.
        adapter = new AdapterForAddMusic(this, mediaList);
        adapter.setSongClickListener(this);
        songRecycler.setAdapter(adapter);
    }

    private void setupClickListeners() {
        backArrow.setOnClickListener(new BackClickListener(this));
        addVideoLayout.setOnClickListener(new AddVideoClickListener(this));
        addAudioLayout.setOnClickListener(new AddAudioClickListener());
        mergeAudioLayout.setOnClickListener(new MergeAudioClickListener(this));
    }


    /**
     * Decides by the file name's extension alone: a name that maps to a "video/..." MIME type
     * gives true, and a name with no known type gives null and so false.
     */
    public static boolean isVideoPath(String url) {
        String mimeType = URLConnection.guessContentTypeFromName(url);
        return mimeType != null && mimeType.startsWith("video");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two result branches are independent checks, each keyed only by its request code.
        if (requestCode == requestCodeVideo && resultCode == RESULT_OK && data != null) {
            Video videoItem = data.getExtras().getParcelable("video");
            if (videoItem != null) {
                mediaList.add(videoItem);
                selectedVideos.add(videoItem);
                adapter.setVideos(mediaList);
                // Dimming is the state flag, not just a visual cue: AddVideoClickListener compares
                // alpha against 1f to refuse a second pick.
                addVideoLayout.setAlpha(0.7f);
            }
        }

        if (requestCode == requestCodeAudio && resultCode == RESULT_OK && data != null) {
            Video videoItem = data.getExtras().getParcelable("video");
            if (videoItem != null) {
                mediaList.add(videoItem);
                selectedAudios.add(videoItem);
                adapter.setVideos(mediaList);
                addAudioLayout.setAlpha(0.7f);
            }
        }
    }

    private void initViews() {
        backArrow = findViewById(R.id.back_arrow);
        songRecycler = findViewById(R.id.song_recycler);
        mergeAudioLayout = findViewById(R.id.merge_audio);
        addAudioLayout = findViewById(R.id.add_audio);
        addVideoLayout = findViewById(R.id.add_video);
        toolbarTitle = findViewById(R.id.toolbar_title);
        btnTitle = findViewById(R.id.btn_title);
        addMusicImage = findViewById(R.id.add_music_image);
        mediaList = new ArrayList<>();
        selectedVideos = new ArrayList<>();
        selectedAudios = new ArrayList<>();
        // Only the two known modes change the texts and icon; any other value leaves the layout
        // defaults.
        if (fromWhere != null) {
            if (fromWhere.equals(Constant.add_musicButton)) {
                toolbarTitle.setText(getResources().getString(R.string.add_music));
                btnTitle.setText(getResources().getString(R.string.add_music));
                addMusicImage.setImageResource(R.drawable.ic_addaudio);
            } else if (fromWhere.equals(Constant.replace_audioButton)) {
                toolbarTitle.setText(getResources().getString(R.string.replace_audio));
                btnTitle.setText(getResources().getString(R.string.replace_audio));
                addMusicImage.setImageResource(R.drawable.ic_changeaudio);
            }
        }

        setupAdView();
    }

    @Override
    public void onVideoClick(Video video, int position) {
        try {
            // The slot is the one whose selection holds this item, whatever its name's extension.
            if (selectedVideos.contains(video)) {
                // Index 0 is removed rather than the item itself, which matches the single-entry
                // rule for each slot. Resetting alpha to 1f opens the slot again.
                selectedVideos.remove(0);
                addVideoLayout.setAlpha(1f);
            } else {
                selectedAudios.remove(0);
                addAudioLayout.setAlpha(1f);
            }
            // position indexes mediaList in insertion order. For example, after adding a video and
            // then an audio, mediaList is [video, audio]; tapping position 1 clears selectedAudios
            // and removes mediaList[1].
            mediaList.remove(position);
            adapter.setVideos(mediaList);
        } catch (Exception ignored) {

        }
    }



    @SuppressLint("WrongConstant")
    private void setupAdView() {
        addLayout = findViewById(R.id.addlayout);
        // The banner is built only when the network is available. Otherwise adView stays null and
        // the lifecycle methods below skip it.
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            adView = VideoAllInOneApplication.createBannerAd(this);

            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                // Clearing the container first keeps it to a single banner.
                addLayout.removeAllViews();
                addLayout.addView(adView);
            }
        }
    }

    @Override
    public void onResume() {
        // The banner is resumed before super.onResume(), and in onPause and onDestroy it is paused
        // or destroyed before the super calls.
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    /** Called when leaving the activity */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /** Called before the activity is destroyed */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


    /**
     * Holds the activity explicitly and forwards taps to the normal back handling.
     */
    class BackClickListener implements View.OnClickListener {
        final ReplaceVideoAudioActivity activty;

        BackClickListener(ReplaceVideoAudioActivity activity) {
            this.activty = activity;
        }

        public void onClick(View view) {
            this.activty.onBackPressed();
        }
    }

    class AddVideoClickListener implements View.OnClickListener {
        final ReplaceVideoAudioActivity activty;

        AddVideoClickListener(ReplaceVideoAudioActivity activity) {
            this.activty = activity;
        }

        public void onClick(View view) {
            // Alpha exactly 1f means no video is chosen yet. The result comes back to
            // onActivityResult under requestCodeVideo.
            if (this.activty.addVideoLayout.getAlpha() == 1f) {
                Intent intent = new Intent(this.activty, ChooseVideoActivity.class);
                // The launch mode is passed on so the picker gets the same context.
                intent.putExtra(Constant.From_Where, this.activty.fromWhere);
                this.activty.startActivityForResult(intent, this.activty.requestCodeVideo);
                return;
            }
            // A dimmed slot means a video is already chosen, so a toast tells the user instead of
            // opening the picker.
            VideoAppUtils.showCustomToast(this.activty, this.activty.getResources().getString(R.string.video_selected));
        }
    }


    /**
     * Unlike the other listeners, this one reaches the outer activity's fields directly instead of
     * holding a reference.
     */
    class AddAudioClickListener implements View.OnClickListener {

        public void onClick(View view) {

            if (addAudioLayout.getAlpha() == 1f) {
                Intent intent = new Intent(ReplaceVideoAudioActivity.this, TrackPickerActivity.class);
                intent.putExtra(Constant.From_Where, fromWhere);
                // The selected track returns to onActivityResult under requestCodeAudio.
                startActivityForResult(intent, requestCodeAudio);

            } else {
                VideoAppUtils.showCustomToast(ReplaceVideoAudioActivity.this,
                        getResources().getString(R.string.audio_selected));
            }

        }
    }

    class MergeAudioClickListener implements View.OnClickListener {
        final ReplaceVideoAudioActivity activty;

        MergeAudioClickListener(ReplaceVideoAudioActivity activity) {
            this.activty = activity;
        }

        public void onClick(View view) {

            // The video is checked before the audio, so with neither chosen only the missing-video
            // toast appears.
            if (this.activty.selectedVideos.size() == 0) {
                VideoAppUtils.showCustomToast(this.activty, this.activty.getResources().getString(R.string.no_video_selected));

            } else if (this.activty.selectedAudios.size() == 0) {
                VideoAppUtils.showCustomToast(this.activty, this.activty.getResources().getString(R.string.no_audio_selected));
            } else {
                // Only the first entry of each list is forwarded: the video's path and duration
                // and the audio's path, plus the launch mode under the "from_where" key.
                Intent iAddAudio = new Intent(this.activty, AddAudioPreviewActivity.class);
                iAddAudio.putExtra("from_where", this.activty.fromWhere);
                iAddAudio.putExtra("video_path", this.activty.selectedVideos.get(0).getPaths());
                iAddAudio.putExtra("video_duration",this.activty.selectedVideos.get(0).getDuration());
                iAddAudio.putExtra("song_path", this.activty.selectedAudios.get(0).getPaths());
                this.activty.startActivity(iAddAudio);
            }
        }
    }
}
