/*
 * Plays the chosen video in an ExoPlayer view beside banner and full-screen ads, and when the
 * boomerang button is tapped stops playback and asks the user for an output name. It then hands
 * the video path, the name and the duration to BoomerangProgressActivity and finishes. initViews
 * must build the data source factory before initPlayer, because the media source is built from it.
 * Audio focus is requested when the player is created and again whenever playback is set to go,
 * and a loss of focus stops the player. Back deletes the file at videoPath and releases the
 * player; onDestroy releases it again, which is harmless, and abandons focus.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdView;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.utils.Constant;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneEditText;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.io.File;

public class BoomerangEffectActivity extends AppCompatActivity {
    private RelativeLayout boomerangButton,adLayout;
    private ImageView backArrow;

    /**
     * Read from the launching intent's extras; both stay null when the intent carries no extras.
     */
    String videoPath,videoTitle;
    private VideoAllInOneTextView titleView;
    SimpleExoPlayerView playerView;
    /**
     * Starts true in initViews, is cleared when audio focus is lost, and is refreshed from the
     * player in releasePlayer.
     */
    boolean playWhenReady;
    private SimpleExoPlayer player;
    /**
     * Read with getInt, so a missing "video_duration" extra gives 0; it is passed on unchanged to
     * the progress screen.
     */
    private int videoDuration;
    AudioManager audioManager;

    private DefaultTrackSelector trackSelector;
    private DataSource.Factory dataSourceFactory;
    private BandwidthMeter bandwidthMeter;
    /**
     * The same instance is given to requestAudioFocus and abandonAudioFocus, so the abandon in
     * onDestroy matches every request made here.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener();
    private AdView adView;
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_boomerang);
        if (getIntent().getExtras() != null) {
            videoTitle = getIntent().getStringExtra("video_title");
            videoPath = getIntent().getStringExtra("video_path");
            videoDuration = getIntent().getExtras().getInt("video_duration");
        }

        // initViews runs first because setListeners attaches to the back arrow and button views
        // that initViews looks up.
        initViews();
        setListeners();
        // Only loads the full-screen ad; BoomerangProgressActivity calls showFullScreenAd as soon
        // as it is created.
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            VideoAllInOneApplication.loadFullScreenAd(this);
        }
    }

    @SuppressLint("WrongConstant")
    void initViews(){
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        playWhenReady=true;
        bandwidthMeter = new DefaultBandwidthMeter();
        boomerangButton = findViewById(R.id.boomrang_fl_btn);
        titleView = findViewById(R.id.toolbar_title);
        titleView.setText(getResources().getString(R.string.boomerang));
        backArrow = findViewById(R.id.back_arrow);
        // Must be set before initPlayer below, whose ExtractorMediaSource reads from this factory;
        // the bandwidth meter doubles as its transfer listener.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        initPlayer();
        loadAd();
    }

    @SuppressLint("WrongConstant")
    private void loadAd() {
        adLayout = findViewById(R.id.addlayout);
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            adView = VideoAllInOneApplication.createBannerAd(this);
            if (adView != null) {
                // The ad container is shown only once a banner exists, and cleared first so that
                // it holds just this one banner.
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.removeAllViews();
                adLayout.addView(adView);
            }
        }
    }

    void setListeners(){
        backArrow.setOnClickListener(new BackButtonListener());
        boomerangButton.setOnClickListener(new StopButtonListener());
    }

    private class BackButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    }

    private class StopButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // player is null once releasePlayer has run, so the button still opens the dialog
            // after a release.
            if (player != null) {
                player.stop(false);
            }
            // The player is stopped but not released here; release happens in onBackPressed or
            // at destroy.
            showSaveDialog();
        }
    }

    /**
     * The name field is prefilled with a timestamped name built from the app name. OK with an
     * empty name shows the error text and keeps the dialog open. Any other name dismisses the
     * dialog, starts the progress screen and finishes this one. The close image and Cancel only
     * dismiss the dialog, leaving the player stopped.
     */
    private void showSaveDialog() {

        final Dialog dialog = new Dialog(BoomerangEffectActivity.this, R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final VideoAllInOneTextView tvOk = dialog.findViewById(R.id.ok_btn);
        VideoAllInOneTextView tvCancel = dialog.findViewById(R.id.cancel_btn);
        final VideoAllInOneEditText etName = dialog.findViewById(R.id.file_name);
        final VideoAllInOneTextView errorMessage = dialog.findViewById(R.id.error_message_text);
        etName.setText(VideoAppUtils.buildTimestampedName(getResources().getString(R.string.app_name)));
        ImageView convertImageView = dialog.findViewById(R.id.convert_image);
        convertImageView.setImageResource(R.drawable.ic_boomerang);
        ImageView cancelImageView = dialog.findViewById(R.id.cancel_image);
        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                String output = etName.getText().toString();
                if (output.isEmpty()) {
                    errorMessage.setVisibility(View.VISIBLE);
                    VideoAppUtils.clearTextViewOnChange(etName, errorMessage);

                } else {
                    dialog.dismiss();
                    Intent intent =  new Intent(getApplicationContext(), BoomerangProgressActivity.class);
                    // These keys are the ones BoomerangProgressActivity reads: "file_path",
                    // "file_name" and "video_duration".
                    intent.putExtra(Constant.From_Where,"boomerang_video");
                    intent.putExtra("file_name", output);
                    intent.putExtra("file_path", videoPath);
                    intent.putExtra("video_duration",videoDuration);
                    startActivity(intent);
                    // finish() is called directly rather than onBackPressed, so the file at
                    // videoPath is kept for the progress screen to read.
                    finish();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Both permanent and transient losses stop playback; a duckable loss and any gain of
            // focus are ignored.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // Audio focus was lost, stop playing.
                if (player != null) {
                    player.stop(false);
                    playWhenReady=false;
                }
            }
        }
    }


    /**
     * Only onPlayerStateChanged has a body; every other callback is empty.
     */
    class PlayerEventListener implements Player.EventListener {

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            // Focus is requested again on every state change made while playWhenReady is true, not
            // only on the first one.
            if (playWhenReady) {
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // When the player reaches STATE_IDLE, for example after stop, it is moved back to the
            // start and stopped again.
            if (playbackState ==Player.STATE_IDLE) {

                player.seekTo(0);
                player.stop(false);
            }

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onSeekProcessed() {

        }
    }

    /**
     * Does nothing if a player already exists. Otherwise it requests focus, creates the player,
     * attaches the listener, binds the view and prepares a source built from videoPath.
     */
    void initPlayer(){
        if (player == null) {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();

            // Create the player with a default TrackSelector
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
            player.addListener(new PlayerEventListener());
            playerView.setPlayer(player);

            player.stop(playWhenReady);
            // Any exception from preparing the source or opening the MediaExtractor is only
            // printed, and the activity stays open.
            try {
                player.prepare(new ExtractorMediaSource(Uri.parse(videoPath), dataSourceFactory, new DefaultExtractorsFactory(), null, null));
                MediaExtractor extractor = new MediaExtractor();

                extractor.setDataSource(videoPath);
                extractor.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /* Remembers the play state and releases the player to free up resources */
    private void releasePlayer() {
        // The null check and the reset to null make a second call, such as onDestroy after
        // onBackPressed, do nothing.
        if (player != null) {
            playWhenReady=player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        releasePlayer();
        // Runs after the player has been released, so no playback can request focus afterwards.
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    @Override
    public void onBackPressed() {
        // Leaving by Back deletes the video at videoPath; the result of delete is not checked.
        if (videoPath != null) {
            File originalFile = new File(videoPath);
            if (originalFile.exists()) {
                originalFile.delete();
            }
        }

        // The player is released before super.onBackPressed finishes the activity.
        releasePlayer();
        super.onBackPressed();
    }
}
