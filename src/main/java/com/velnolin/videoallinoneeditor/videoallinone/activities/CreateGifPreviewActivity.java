/*
 * Shows a preview of one video and lets the user pick a time range, output width and height, and
 * frame rate for a GIF, then passes these to ProgressActivity. onCreate reads the Video and origin
 * tag from the intent. It then runs initViews, which builds the audio manager, bandwidth meter and
 * data source factory, then initPlayer, which needs those objects, then setListeners, whose range
 * listener seeks the player. The listeners share the activity's fields: the range bar writes
 * minValue and maxValue, the two size bars keep each other in proportion, and the save button
 * validates everything before the file-name dialog starts the conversion.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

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
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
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
import com.velnolin.videoallinoneeditor.videoallinone.model.Video;
import com.velnolin.videoallinoneeditor.videoallinone.utils.Constant;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneEditText;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.io.IOException;

public class CreateGifPreviewActivity extends AppCompatActivity {

    /**
     * Starting guesses only; initViews overwrites both with the pixel size of a decoded frame of
     * the source video.
     */
    private int videoHeight = 400, videoWidth = 400;
    /**
     * Source width and height as strings, split from frameSize. validateAndShowDialog treats null
     * as "size unknown" and skips its same-size check.
     */
    private String[] sizeParts;
    private String frameSize;
    private DataSource.Factory dataSourceFactory;
    private SimpleExoPlayerView playerView;
    private SimpleExoPlayer player;
    /**
     * Whether the player should run once prepared; releasePlayer copies the player's flag back
     * here, and losing audio focus clears it.
     */
    private boolean playWhenReady;
    private BandwidthMeter bandwidthMeter;
    private DefaultTrackSelector trackSelector;
    private VideoAllInOneTextView minValueText, maxValueText;
    private RelativeLayout adLayout;
    private AdView adView;
    private AudioManager audioManager;
    /**
     * The same listener instance is used to request and to abandon audio focus.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);
    /**
     * Start of the chosen range in milliseconds, as fed to player.seekTo. It stays 0 until
     * FinalValueListener reports a finished drag.
     */
    private int minValue;
    private int maxValue;
    /**
     * Origin tag from the launching intent, forwarded unchanged to ProgressActivity.
     */
    private String fromWhere;
    private ImageView backArrow;
    private RelativeLayout gifLayout;
    private SeekBar widthSeekBar;
    private SeekBar heightSeekBar;
    private VideoAllInOneTextView widthText;
    private VideoAllInOneTextView heightText;
    /**
     * Source video from the "video" parcelable extra; initViews and initPlayer read it without a
     * null check.
     */
    private Video video;
    private CrystalRangeSeekbar rangeSeekbar;
    private VideoAllInOneEditText frameEditText;
    private VideoAllInOneTextView buttonText;


    /**
     * The order of the three init calls matters: initPlayer uses objects built in initViews, and
     * the range listener set up later calls seekTo on the player.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_create_gif_preview);
        if (getIntent().getExtras() != null) {
            fromWhere = getIntent().getStringExtra(Constant.From_Where);
            video = getIntent().getParcelableExtra("video");
        }
        initViews();
        initPlayer();
        setListeners();
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            VideoAllInOneApplication.loadFullScreenAd(this);
        }
    }

    /**
     * Besides finding views, this sets playWhenReady to true and builds the bandwidth meter and
     * data source factory that initPlayer needs.
     */
    @SuppressLint({"WrongConstant", "ResourceType"})
    private void initViews() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        playWhenReady = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        minValueText = findViewById(R.id.min_value);
        maxValueText = findViewById(R.id.max_value);
        backArrow = findViewById(R.id.back_arrow);
        gifLayout = findViewById(R.id.create_gif);
        widthSeekBar = findViewById(R.id.seekbar_1);
        heightSeekBar = findViewById(R.id.seekbar_2);
        widthText = findViewById(R.id.widthtext);
        heightText = findViewById(R.id.heighttext);
        rangeSeekbar = findViewById(R.id.ranageseekbar);
        frameEditText = findViewById(R.id.frame_edittext);
        buttonText = findViewById(R.id.button_text);
        buttonText.setText(getResources().getString(R.string.create_gif));
        // The detected frame rate is only a prefill; the user may lower it, and the save button
        // checks the entry against this same detected value.
        int frameRate = VideoAppUtils.getVideoFrameRate(video.imagepath);
        frameEditText.setText(frameRate + "");
        rangeSeekbar.setMinStartValue(0);
        rangeSeekbar.setMaxValue(video.durations);
        // Width and height are taken from a decoded frame's bitmap, so they are the frame's pixel
        // size as the retriever returns it.
        MediaMetadataRetriever retriever= new MediaMetadataRetriever();
        retriever.setDataSource(video.getPaths());
        videoHeight = retriever.getFrameAtTime().getHeight();
        videoWidth = retriever.getFrameAtTime().getWidth();
        // For example, a 640 by 360 frame gives "640x360", which splits into "640" and "360" for
        // the labels and bar maximums.
        frameSize= videoWidth+"x"+videoHeight;
        if (frameSize != null) {
            sizeParts = frameSize.split("x");
            if (sizeParts != null) {
                widthText.setText(sizeParts[0]);
                heightText.setText(sizeParts[1]);
                // The bars start at their maximum, the full source size, so dragging can only
                // scale down.
                widthSeekBar.setMax(Integer.parseInt(sizeParts[0]));
                heightSeekBar.setMax(Integer.parseInt(sizeParts[1]));
                widthSeekBar.setProgress(Integer.parseInt(sizeParts[0]));
                heightSeekBar.setProgress(Integer.parseInt(sizeParts[1]));

            } else {
                widthText.setText("0");
                heightText.setText("0");
                widthSeekBar.setMax(100);
                heightSeekBar.setMax(100);
                widthSeekBar.setProgress(0);
                heightSeekBar.setProgress(0);
            }
        } else {
            widthText.setText("0");
            heightText.setText("0");
            widthSeekBar.setMax(100);
            heightSeekBar.setMax(1000);
            widthSeekBar.setProgress(0);
            heightSeekBar.setProgress(0);
        }
        loadAd();
    }

    /**
     * The banner is shown only when the network is up and createBannerAd returns a view.
     */
    @SuppressLint("WrongConstant")
    private void loadAd() {
        adLayout = findViewById(R.id.addlayout);
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            adView = VideoAllInOneApplication.createBannerAd(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                // Clearing first leaves the container holding only this banner.
                adLayout.removeAllViews();
                adLayout.addView(adView);
            }
        }
    }

    /**
     * Each listener gets this activity; being inner classes, they also read the outer fields
     * directly.
     */
    private void setListeners() {
        backArrow.setOnClickListener(new BackClickListener(this));
        rangeSeekbar.setOnRangeSeekbarChangeListener(new RangeChangeListener(this));
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new FinalValueListener(this));
        gifLayout.setOnClickListener(new SaveClickListener(this));
        widthSeekBar.setOnSeekBarChangeListener(new WidthSeekBarListener(this));
        heightSeekBar.setOnSeekBarChangeListener(new HeightSeekBarListener(this));

    }


    /**
     * A GIF at the full source size is refused with a toast, so at least one bar must differ from
     * the source size. Playback is paused before the dialog opens.
     */
    private void validateAndShowDialog(String framerate) {
        if (sizeParts == null) {
            if (player != null) {
                player.setPlayWhenReady(false);
            }
            showSaveDialog(framerate);
        } else {
            // Both bars must still match the source to trigger the error; for example, 640x360
            // left as it is fails, while 320x180 passes.
            if (widthSeekBar.getProgress() == Integer.parseInt(sizeParts[0]) && heightSeekBar.getProgress() == Integer.parseInt(sizeParts[1])) {
                VideoAppUtils.showCustomToast(CreateGifPreviewActivity.this, getResources().getString(R.string.same_width_height_error));
            } else {
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
                showSaveDialog(framerate);
            }
        }
    }

    /**
     * Twice the bar maximum; the factor of two cancels in the proportion the size listeners
     * compute, so the result is the source aspect ratio.
     */
    public int getMaxWidthRatio(){
        return widthSeekBar.getMax()*2;
    }

    public int getMaxHeightRatio(){
        return heightSeekBar.getMax()*2;
    }

    /**
     * Builds a dialog with a file-name field prefilled from the video title. OK starts
     * ProgressActivity with every chosen setting. The close icon and cancel just dismiss.
     */
    public void showSaveDialog(final String framePerRate) {
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final VideoAllInOneEditText fileNameInput = dialog.findViewById(R.id.file_name);
        final VideoAllInOneTextView okButton = dialog.findViewById(R.id.ok_btn);
        VideoAllInOneTextView cancelButton = dialog.findViewById(R.id.cancel_btn);
        final VideoAllInOneTextView error_text = dialog.findViewById(R.id.error_message_text);
        fileNameInput.setText(VideoAppUtils.buildTimestampedName(video.getTitle()));
        ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_gif);
        ((ImageView) dialog.findViewById(R.id.cancel_image)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                // An empty name keeps the dialog open, shows the error text, and hands the field
                // and error view to clearTextViewOnChange.
                if (!fileNameInput.getText().toString().isEmpty()) {
                    dialog.dismiss();
                    // Width and height come from bar progress, the range bounds are milliseconds,
                    // and the frame rate stays the string typed by the user.
                    Intent intent = new Intent(CreateGifPreviewActivity.this.getApplicationContext(), ProgressActivity.class);
                    intent.putExtra("file_name", fileNameInput.getText().toString());
                    intent.putExtra("file_path", video.getPaths());
                    intent.putExtra("video_duration", video.getDuration());
                    intent.putExtra("height", heightSeekBar.getProgress());
                    intent.putExtra("width", widthSeekBar.getProgress());
                    intent.putExtra("max_value", maxValue);
                    intent.putExtra("min_value", minValue);
                    intent.putExtra("frame_per_rate", framePerRate);
                    intent.putExtra(Constant.From_Where, fromWhere);
                    startActivity(intent);
                } else {
                    error_text.setVisibility(View.VISIBLE);
                    VideoAppUtils.clearTextViewOnChange(fileNameInput, error_text);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Scales the height bar when the user drags width, then refreshes both labels from the bars.
     */
    class WidthSeekBarListener implements SeekBar.OnSeekBarChangeListener {

        CreateGifPreviewActivity activity;

        WidthSeekBarListener(CreateGifPreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags are handled; the setProgress calls made by the other bar's listener
            // pass fromUser as false, so the two listeners never trigger each other.
            if (fromUser) {
                // keep the aspect ratio when the width is dragged
                int scaleHeight = (widthSeekBar.getProgress() * getMaxHeightRatio())/getMaxWidthRatio();
                // Integer maths truncates. With a 640 by 360 source and width dragged to 320: 320
                // * 720 / 1280 = 180.
                heightSeekBar.setProgress(scaleHeight);
                int width = widthSeekBar.getProgress();
                widthText.setText(width + "");
                int height = heightSeekBar.getProgress();
                heightText.setText(height + "");
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Mirror of the width listener: dragging height rescales width.
     */
    class HeightSeekBarListener implements SeekBar.OnSeekBarChangeListener {

        CreateGifPreviewActivity activity;

        HeightSeekBarListener(CreateGifPreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // keep the aspect ratio when the height is dragged
                int scaledWidth = (heightSeekBar.getProgress() * getMaxWidthRatio())/getMaxHeightRatio();
                // With a 640 by 360 source and height dragged to 90: 90 * 1280 / 720 = 160.
                widthSeekBar.setProgress(scaledWidth);
                int width = widthSeekBar.getProgress();
                widthText.setText(width + "");
                int height = heightSeekBar.getProgress();
                heightText.setText(height + "");
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * The checks run in order and the first failure shows a toast. They cover: no range chosen,
     * both sizes zero, empty or zero frame rate, and a frame rate above the allowed maximum.
     */
    class SaveClickListener implements View.OnClickListener {

        CreateGifPreviewActivity activity;

        SaveClickListener(CreateGifPreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            String framePerRate = frameEditText.getText().toString();
            // Both bounds are 0 until the user finishes a drag on the range bar.
            if (minValue == 0 && maxValue == 0) {
                VideoAppUtils.showCustomToast(activity, activity.getResources().getString(R.string.select_range_error));
            } else if (widthSeekBar.getProgress() == 0 && heightSeekBar.getProgress() == 0) {
                VideoAppUtils.showCustomToast(activity, activity.getResources().getString(R.string.width_height_error));
            } else if (framePerRate.isEmpty()) {
                VideoAppUtils.showCustomToast(activity, activity.getResources().getString(R.string.frame_per_second_error));
            } else if (Integer.parseInt(framePerRate) == 0) {
                VideoAppUtils.showCustomToast(activity, activity.getResources().getString(R.string.frame_per_second_error));
            } else if (VideoAppUtils.getVideoFrameRate(video.imagepath) == 0) {
                // When no frame rate can be detected, 25 is used as the ceiling.
                if (Integer.parseInt(framePerRate) <= 25) {
                    validateAndShowDialog(framePerRate);
                } else {
                    String message = getResources().getString(R.string.allowed_range);
                    String to = getResources().getString(R.string.to);
                    VideoAppUtils.showCustomToast(activity, message + " 1 " + to + " " + "25");
                }
            } else if (Integer.parseInt(framePerRate) > VideoAppUtils.getVideoFrameRate(video.imagepath)) {
                String message = getResources().getString(R.string.allowed_range);
                String to = getResources().getString(R.string.to);
                // For a detected rate of 30, entering 31 shows the allowed range as "1 to 30".
                int videoFrameRate = VideoAppUtils.getVideoFrameRate(video.imagepath);
                VideoAppUtils.showCustomToast(activity, message + " 1 " + to + " " + videoFrameRate);
            } else {
                // Reached when the entry lies between 1 and the detected rate.
                validateAndShowDialog(framePerRate);
            }

        }


    }

    /**
     * Stores the range only when a drag ends; these are the values sent to ProgressActivity and
     * checked by the save button.
     */
    class FinalValueListener implements OnRangeSeekbarFinalValueListener {

        CreateGifPreviewActivity activity;

        FinalValueListener(CreateGifPreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void finalValue(Number minValue, Number maxValue) {

            // Bounds are truncated to int milliseconds.
            activity.minValue = minValue.intValue();
            activity.maxValue = maxValue.intValue();

        }
    }

    class BackClickListener implements View.OnClickListener {

        CreateGifPreviewActivity activity;

        BackClickListener(CreateGifPreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.onBackPressed();
        }
    }

    /**
     * Runs while a thumb moves. It updates the time labels and seeks the preview to whichever
     * bound changed.
     */
    class RangeChangeListener implements OnRangeSeekbarChangeListener {

        CreateGifPreviewActivity activity;

        RangeChangeListener(CreateGifPreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void valueChanged(Number minValue, Number maxValue) {
            // The cast assumes the range bar reports Long values.
            long min = (Long) minValue;
            long max = (Long) maxValue;
            // Labels are given whole seconds; for example, 12500 ms becomes 12.
            activity.minValueText.setText(VideoAppUtils.formatDurationLabel(activity, min / 1000));
            activity.maxValueText.setText(VideoAppUtils.formatDurationLabel(activity, max / 1000));

            // Compared against the last finished range. If the saved range is 0 to 10000 and the
            // max thumb is dragged to 8000, only the second seek runs and goes to 8000.
            if (activity.minValue != min) {
                activity.player.seekTo(min);
            }
            // Before any drag has finished, maxValue is 0, so moving the max thumb does not seek.
            // When both seeks run, the max seek runs last and decides the position.
            if (activity.maxValue != 0 && activity.maxValue != max) {
                activity.player.seekTo(max);
            }
        }
    }

    /**
     * Only two callbacks act: requesting audio focus whenever playback is wanted, and handling the
     * end of the video.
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
            // Called on every state change while playback is wanted, so focus is requested again
            // after each change, not only at start.
            if (playWhenReady) {
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // When the player reaches the end, it rewinds to the start and stays paused, so
            // playback has to be resumed explicitly.
            if (playbackState == Player.STATE_ENDED) {
                player.seekTo(0L);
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
     * Pauses the preview on any loss of audio focus; transient losses that allow ducking are
     * ignored.
     */
    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        CreateGifPreviewActivity activity;

        AudioFocusListener(CreateGifPreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Clearing the field as well means releasePlayer will not save a stale true.
            if ((focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) && player != null) {
                player.setPlayWhenReady(false);
                playWhenReady = false;
            }
        }
    }

    /**
     * The null guard stops a second player being built over a live one. Playback starts after
     * prepare because playWhenReady is set first.
     */
    private void initPlayer() {

        if (player == null) {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();
            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));
            ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            // The player gets a fresh track selector and default load control.
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
            MediaSource mediaSource = new ExtractorMediaSource(Uri.parse(video.getPaths()), dataSourceFactory, extractorsFactory, null, null);
            player.addListener(new PlayerEventListener());
            playerView.setPlayer(player);
            player.setPlayWhenReady(playWhenReady);
            player.prepare(mediaSource);
            try {
                // The extractor only opens the file. Its IOException is logged and otherwise
                // ignored.
                MediaExtractor extractor = new MediaExtractor();
                extractor.setDataSource(video.getPaths());
                extractor.release();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Saves the play flag before release, and nulls the player so later calls are no-ops. Back
     * navigation and onDestroy both call this.
     */
    private void releasePlayer() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            player.release();
            // Without this, the second release from onDestroy would act on a player that is
            // already released.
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

    /**
     * Pauses the preview without releasing it, so the player and its position survive until
     * destroy or back.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Releases the banner and player, then abandons the audio focus requested in initPlayer and
     * during playback.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        releasePlayer();
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    @Override
    public void onBackPressed() {
        // The player is released on back navigation or at destroy. onPause just pauses it.
        releasePlayer();
        super.onBackPressed();
    }
}
