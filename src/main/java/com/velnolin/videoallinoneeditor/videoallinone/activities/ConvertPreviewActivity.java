/*
 * Previews a video in ExoPlayer and sends it to ProgressActivity, either to convert its container
 * or, in the other mode, to extract audio from a trimmed time range. The From_Where extra picks
 * the mode, which sets the labels, whether the range bar shows, the five formats offered and the
 * extras passed on. onCreate reads the intent before initViews, and initViews builds the audio
 * manager, bandwidth meter and data source that initPlayer needs, so that order must hold. Seekbar
 * drags seek the player, the format adapter reports a choice through onOutputFormatSelected, and
 * the convert button then opens a file-name dialog.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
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
import com.velnolin.videoallinoneeditor.videoallinone.adapter.AddFormatAdapter;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.OutputFormatEventListner;
import com.velnolin.videoallinoneeditor.videoallinone.model.Video;
import com.velnolin.videoallinoneeditor.videoallinone.utils.Constant;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneEditText;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.io.IOException;
import java.util.ArrayList;

public class ConvertPreviewActivity extends AppCompatActivity implements OutputFormatEventListner {

    private Video video;
    private ImageView backArrow;
    private RecyclerView formatRecycler;
    private VideoAllInOneTextView formatTypeText;
    private SimpleExoPlayer player;
    private SimpleExoPlayerView playerView;
    /**
     * Whether playback should start once the player is prepared. initViews sets it true, the audio
     * focus listener clears it, and releasePlayer saves the player's flag into it before the
     * player goes.
     */
    private boolean playWhenReady;
    /**
     * Last range committed by FinalValueListener, in the seekbar's units, which are passed to
     * seekTo as milliseconds. Both stay 0 until the first drag ends.
     */
    private long startPosition = 0;
    private long endPosition = 0;
    private DefaultTrackSelector trackSelector;
    private AddFormatAdapter formatAdapter;
    private DataSource.Factory dataSourceFactory;
    private BandwidthMeter bandwidthMeter;
    private AudioManager audioManager;
    private CrystalRangeSeekbar rangeSeekbar;
    private VideoAllInOneTextView maxValueText;
    private VideoAllInOneTextView minValueText;
    private VideoAllInOneTextView toolbarTitle, convertButtonText;
    private RelativeLayout cutNowLayout, adLayout;
    /**
     * fromWhere selects convert versus audio mode. outputFormat stays empty until the adapter
     * reports a choice, and CutNowClickListener checks it.
     */
    private String fromWhere, outputFormat = "";
    private LinearLayout rangeSelectLayout;
    private AdView adView;
    /**
     * Kept in a field so the same instance goes to every requestAudioFocus call and to
     * abandonAudioFocus.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);

    @Override
    protected void onCreate(Bundle
                                    savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_convert_preview);
        // Both extras are read before initViews, which uses fromWhere and video for labels,
        // formats and the range.
        if (getIntent().getExtras() != null) {
            fromWhere = getIntent().getStringExtra(Constant.From_Where);
            video = getIntent().getParcelableExtra("video");
        }
        initViews();
        initPlayer();
        setupListeners();


        if (VideoAllInOneApplication.isNetworkAvailable(ConvertPreviewActivity.this)) {
            VideoAllInOneApplication.loadFullScreenAd(ConvertPreviewActivity.this);

        }
    }

    /**
     * Here we are finding ids of xml viwes and setting up of exo player
     */
    @SuppressLint("WrongConstant")
    private void initViews() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        playWhenReady = true;

        /*Bandwidth meter and data source factory used by the player*/
        bandwidthMeter = new DefaultBandwidthMeter();
        // The meter doubles as the transfer listener, so bytes read through this factory feed its
        // bandwidth estimate.
        dataSourceFactory = new DefaultDataSourceFactory(
                this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);

        //set viwes from xml
        cutNowLayout = findViewById(R.id.cut_now_layout);
        convertButtonText = findViewById(R.id.button_text);

        backArrow = findViewById(R.id.back_arrow);
        formatRecycler = findViewById(R.id.output_format_recycle);
        formatTypeText = findViewById(R.id.formate_type);
        rangeSeekbar = findViewById(R.id.ranageseekbar);
        maxValueText = findViewById(R.id.max_value);
        minValueText = findViewById(R.id.min_value);
        toolbarTitle = findViewById(R.id.toolbar_title);
        rangeSelectLayout = findViewById(R.id.range_select_linear);

        // Shows the source file's extension, which is the format the video is in now.
        if (video != null)
            formatTypeText.setText(VideoAppUtils.getFileExtension(video.getPaths()));

        setupFormatList();

        // matches treats Constant.convertButton as a regular expression over the whole string.
        // Convert mode hides the range bar because it passes the whole video on without a range.
        if (fromWhere.matches(Constant.convertButton)) {
            convertButtonText.setText(getResources().getString(R.string.convert));
            rangeSelectLayout.setVisibility(View.GONE);
            toolbarTitle.setText(getResources().getString(R.string.convert));
        } else {
            toolbarTitle.setText(getResources().getString(R.string.video_to_audio));
            convertButtonText.setText(getResources().getString(R.string.video_to_audio));
            rangeSelectLayout.setVisibility(View.VISIBLE);
        }

        rangeSeekbar.setMinStartValue(0);
        // The bar spans 0 to the full duration. The label gets that value divided by 1000, so
        // 95500 is shown from 95 whole seconds.
        rangeSeekbar.setMaxValue(video.durations);

        maxValueText.setText(VideoAppUtils.formatDurationLabel(this, video.durations / 1000));
        setupAd();


    }

    @SuppressLint("WrongConstant")
    private void setupAd() {
        adLayout = findViewById(R.id.addlayout);
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            adView = VideoAllInOneApplication.createBannerAd(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.removeAllViews();
                adLayout.addView(adView);
            }
        }
    }

    /**
     * Here we are setting up format list of output file
     */
    public void setupFormatList() {
        // Five targets per mode, which the 3-column grid below shows as rows of 3 and 2.
        ArrayList<String> formatArray = new ArrayList<>();
        if (fromWhere.matches(Constant.convertButton)) {
            formatArray.add("mp4");
            formatArray.add("avi");
            formatArray.add("flv");
            formatArray.add("mkv");
            formatArray.add("mov");
        } else {
            formatArray.add("mp3");
            formatArray.add("wav");
            formatArray.add("flac");
            formatArray.add("m4a");
            formatArray.add("aac");
        }

        formatRecycler.setLayoutManager(new GridLayoutManager(ConvertPreviewActivity.this, 3));
        formatRecycler.setHasFixedSize(true);
        // The adapter receives the input's current extension along with the list, and this
        // activity listens for the selection.
        formatAdapter = new AddFormatAdapter(formatArray, this, VideoAppUtils.getFileExtension(video.getPaths()));
        formatAdapter.setOnFormatSelectedListener(this);
        formatRecycler.setAdapter(formatAdapter);

    }

    /**
     * Here we are setting up the range seekbar, back and convert click listeners
     */
    private void setupListeners() {
        // The change listener fires while a thumb moves and drives preview seeks; the final-value
        // listener fires on release and commits the range.
        rangeSeekbar.setOnRangeSeekbarChangeListener(new RangeChangeListener(this));
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new FinalValueListener(this));
        backArrow.setOnClickListener(new BackClickListener(this));
        cutNowLayout.setOnClickListener(new CutNowClickListener(this));
    }

    static class RangeChangeListener implements OnRangeSeekbarChangeListener {
        final ConvertPreviewActivity activity;

        RangeChangeListener(ConvertPreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void valueChanged(Number minValue, Number maxValue) {
            long min = (long) minValue;
            long max = (long) maxValue;
            activity.minValueText.setText(VideoAppUtils.formatDurationLabel(activity, min / 1000));
            activity.maxValueText.setText(VideoAppUtils.formatDurationLabel(activity, max / 1000));
            if (activity.startPosition != min) {
                activity.player.seekTo(min);
            }
            if (activity.endPosition != 0) {
                if (activity.endPosition != max) {
                    activity.player.seekTo(max);
                }
            }
        }
    }

    static class FinalValueListener implements OnRangeSeekbarFinalValueListener {
        final ConvertPreviewActivity activity;

        FinalValueListener(ConvertPreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void finalValue(Number minValue, Number maxValue) {
            // These values are what valueChanged compares against; the save dialog reads the
            // seekbar's current selection directly.
            activity.startPosition = (long) minValue;
            activity.endPosition = (long) maxValue;
        }
    }


    static class BackClickListener implements View.OnClickListener {
        final ConvertPreviewActivity activity;

        BackClickListener(ConvertPreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }
    }

    static class CutNowClickListener implements View.OnClickListener {
        final ConvertPreviewActivity activity;

        CutNowClickListener(ConvertPreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // An empty outputFormat means no format has been picked yet, so the dialog is withheld
            // and an error toast shows.
            if (!activity.outputFormat.isEmpty()) {
                // Pauses the preview before the dialog opens; the player itself is kept.
                if (activity.player != null)
                    activity.player.setPlayWhenReady(false);
                activity.showSaveDialog();
            } else {
                VideoAppUtils.showCustomToast(activity, activity.getResources().getString(R.string.output_format_error));
            }

        }
    }

    /**
     * Here we are creating dialog for save  converted file
     */
    public void showSaveDialog() {
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        // Full width, with height fitted to the dialog's content.
        dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        final VideoAllInOneEditText fileNameInput = dialog.findViewById(R.id.file_name);
        VideoAllInOneTextView okText = dialog.findViewById(R.id.ok_btn);
        VideoAllInOneTextView cancelText = dialog.findViewById(R.id.cancel_btn);
        VideoAllInOneTextView messageText = dialog.findViewById(R.id.error_message_text);
        // Pre-filled with a name built from the video title, so the user can accept it unchanged.
        fileNameInput.setText(VideoAppUtils.buildTimestampedName(video.getTitle()));
        ImageView convertImage = dialog.findViewById(R.id.convert_image);
        if (fromWhere.matches(Constant.convertButton)) {
            convertImage.setImageResource(R.drawable.ic_convert);
        }else{
            convertImage.setImageResource(R.drawable.ic_videotoaudio);
        }
        ImageView cancelImage = dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okText.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                String input = fileNameInput.getText().toString();
                // An empty name keeps the dialog open, shows the error text and hands the input
                // and message view to clearTextViewOnChange.
                if (!input.isEmpty()) {
                    dialog.dismiss();
                    // Convert mode passes the whole video's duration and no range bounds.
                    if (fromWhere.equals(Constant.convertButton)) {
                        Intent intent = new Intent(ConvertPreviewActivity.this, ProgressActivity.class);
                        intent.putExtra("file_name", fileNameInput.getText().toString());
                        intent.putExtra("file_path", video.getPaths());
                        intent.putExtra("output_format", outputFormat);
                        intent.putExtra("video_duration", video.getDuration());
                        intent.putExtra(Constant.From_Where, fromWhere);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ConvertPreviewActivity.this, ProgressActivity.class);
                        intent.putExtra("file_name", fileNameInput.getText().toString());
                        intent.putExtra("file_path", video.getPaths());
                        intent.putExtra("output_format", outputFormat);
                        // Audio mode sends the selected span: a range of 12000 to 47000 gives
                        // video_duration 35000, min_value 12000 and max_value 47000.
                        intent.putExtra("video_duration", rangeSeekbar.getSelectedMaxValue().intValue() - rangeSeekbar.getSelectedMinValue().intValue());
                        intent.putExtra("min_value", rangeSeekbar.getSelectedMinValue().intValue());
                        intent.putExtra("max_value", rangeSeekbar.getSelectedMaxValue().intValue());
                        intent.putExtra(Constant.From_Where, fromWhere);
                        startActivity(intent);
                    }
                } else {
                    messageText.setVisibility(View.VISIBLE);
                    VideoAppUtils.clearTextViewOnChange(fileNameInput, messageText);
                }
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * This is used for intilisiong exo player and set url
     */
    private void initPlayer() {
        // The null guard makes repeat calls do nothing while a player exists; releasePlayer nulls
        // it so a later call can rebuild.
        if (player == null) {
            // Asks for transient focus on the music stream; AudioFocusListener pauses the player
            // if focus is lost.
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();
            TrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(bandwidthMeter);
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
            player.addListener(new PlayerEventListener());
            playerView.setPlayer(player);
            // Set before prepare, so playback starts as soon as the source is ready unless the
            // flag was cleared.
            player.setPlayWhenReady(playWhenReady);
            // Plays the path directly through an extractor-based source that reads via the data
            // source factory built in initViews.
            MediaSource mediaSource = new ExtractorMediaSource(Uri.parse(video.getPaths()),
                    dataSourceFactory, new DefaultExtractorsFactory(), null, null);
            player.prepare(mediaSource);
            MediaExtractor videoMetadataExtractor = new MediaExtractor();
            try {
                videoMetadataExtractor.setDataSource(video.getPaths());
                videoMetadataExtractor.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inner, not static, so it can reach the activity's player and audioManager.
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
            // Focus is requested again whenever the player reports that it intends to play.
            if (playWhenReady) {
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // At the end of the clip the player is rewound to the start and left paused.
            if (playbackState == Player.STATE_ENDED) {
                player.seekTo(0);
                player.setPlayWhenReady(false);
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
     * This is used for reaase player resource
     */
    private void releasePlayer() {
        // The null check makes repeat calls harmless, since both onBackPressed and onDestroy call
        // this.
        if (player != null) {
            // Saved so a player rebuilt by initPlayer starts in the same play or pause state.
            playWhenReady = player.getPlayWhenReady();
            player.release();
            // Nulling the reference tells onPause, the focus listener and initPlayer that no
            // player exists.
            player = null;
            trackSelector = null;
        }
    }

    static class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        final ConvertPreviewActivity activity;

        AudioFocusListener(ConvertPreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Transient and permanent loss both pause playback and clear playWhenReady; nothing
            // here resumes when focus returns.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (activity.player != null) {
                    activity.player.setPlayWhenReady(false);
                    activity.playWhenReady = false;
                }

            }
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


        // Leaving the screen pauses the preview but keeps the player; it is released in
        // onBackPressed or at destroy.
        if (player != null)
            player.setPlayWhenReady(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        // Releases the player first, then gives up the focus requested in initPlayer and
        // onPlayerStateChanged.
        releasePlayer();
        audioManager.abandonAudioFocus(audioFocusListener);

    }


    @Override
    public void onBackPressed() {
        // Releases before the default handling finishes the activity, so the later call from
        // onDestroy finds player null.
        releasePlayer();
        super.onBackPressed();

    }

    @Override
    public void onOutputFormatSelected(String selectedFormat) {
        // Any non-empty value lets the convert button open the save dialog.
        this.outputFormat = selectedFormat;
    }


}
