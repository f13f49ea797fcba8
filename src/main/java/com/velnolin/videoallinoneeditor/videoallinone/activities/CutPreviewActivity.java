/*
 * Plays a chosen video in a preview player under a two-thumb range seek bar, so the user can pick
 * a segment to cut, to omit, or to extract frames from, depending on the mode string in the
 * intent. onCreate reads the mode and the Video, then builds views, player, listeners and the
 * save-name dialog, in that order, because each step uses state the earlier ones set. The live
 * seek bar listener updates the time labels and seeks the player. The final-value listener stores
 * minRange and maxRange, which the action button checks and forwards. Cut and omit pass the range
 * to ProgressActivity. Frame extraction runs an FFmpeg command here into a new folder, and a back
 * press during that command offers to kill it and delete the folder.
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
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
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
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoCommand;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneEditText;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.io.File;
import java.io.IOException;

/**
 * Range values are in the same units as video.durations and are used directly as player positions,
 * which ExoPlayer takes in milliseconds; the labels divide them by 1000 before formatting.
 */
public class CutPreviewActivity extends AppCompatActivity {

    private SimpleExoPlayerView player_view;
    /**
     * Created in initPlayer and set back to null by releasePlayer, so every use checks for null
     * first.
     */
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    /**
     * Starts true in initViews, is cleared by an audio focus loss, and releasePlayer copies the
     * player's current flag back into it.
     */
    private boolean playWhenReady;
    private DataSource.Factory dataSourceFactory;
    private BandwidthMeter bandwidthMeter;
    private ImageView back_arrow;
    private RelativeLayout cut_now_layout, progresslayout;
    private AudioManager audiomanager;
    /**
     * Built in the field initializer so that the same instance is used to request focus and to
     * abandon it in onDestroy, which is how AudioManager matches the two calls.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(CutPreviewActivity.this);
    /**
     * savePath stays empty until extractFrames creates the output folder; the success dialog tests
     * it for emptiness and the back-press dialog treats it as the folder to delete.
     */
    private String fromWhere, savePath = "";
    /**
     * Assigned only in extract-frame mode, so onBackPressed reads null as meaning no FFmpeg
     * command can be running.
     */
    private FFmpeg ffmpeg;
    private VideoAllInOneTextView toolbar_title, max_value, min_value, button_text;
    private RelativeLayout adLayout;
    private AdView adView;
    private CrystalRangeSeekbar ranageseekbar;
    private Video video;
    /**
     * Both stay 0 until the first final-value callback, and the action button reads 0 for both as
     * no selection yet.
     */
    private long minRange = 0, maxRange = 0;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_cut_preview);
        // Both values are read before initViews, which sizes the seek bar from video and picks
        // labels from fromWhere.
        if (getIntent().getExtras() != null) {
            fromWhere = getIntent().getStringExtra(Constant.From_Where);
            video = getIntent().getParcelableExtra("video");
        }

        // initViews creates audiomanager, bandwidthMeter and dataSourceFactory, which initPlayer
        // needs, so these two calls must keep this order.
        initViews();
        initPlayer();
        setListeners();
        setupDialog();

        // The full-screen ad is only requested when a network is available.
        if (VideoAllInOneApplication.isNetworkAvailable(CutPreviewActivity.this)) {
            VideoAllInOneApplication.loadFullScreenAd(CutPreviewActivity.this);
        }
    }

    @SuppressLint("WrongConstant")
    private void initViews() {

        audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        playWhenReady = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        // The bandwidth meter is handed to the data source factory as its transfer listener, so it
        // sees the reads of the video file.
        dataSourceFactory = new DefaultDataSourceFactory(CutPreviewActivity.this, Util.getUserAgent(CutPreviewActivity.this, "mediaPlayerSample"), (TransferListener<? super DataSource>) bandwidthMeter);
        button_text = findViewById(R.id.button_text);
        max_value = findViewById(R.id.max_value);
        min_value = findViewById(R.id.min_value);
        ranageseekbar = findViewById(R.id.ranageseekbar);
        back_arrow = findViewById(R.id.back_arrow);
        cut_now_layout = findViewById(R.id.cut_now_layout);
        progresslayout = findViewById(R.id.progresslayout);
        toolbar_title = findViewById(R.id.toolbar_title);

        // The maximum comes from video.durations, so thumb positions share its units; for example,
        // a duration of 90000 allows a range up to 90000 and is labeled from the value 90.
        ranageseekbar.setMinStartValue(0.0f);
        if (video != null) {
            ranageseekbar.setMaxValue(video.durations);
        } else {
            ranageseekbar.setMaxValue(100.0f);
        }

        // The right label starts at the full length; the left label is first filled in by the
        // first range change.
        max_value.setText(VideoAppUtils.formatDurationLabel(CutPreviewActivity.this, video.durations / 1000L));

        // In cut mode only the texts change. Omit mode also recolors the bar so the highlighted
        // middle reads as the part to drop. Extract mode alone prepares the output directory and
        // loads FFmpeg, so ffmpeg stays null in the other modes.
        if (fromWhere.matches(Constant.cutButton)) {
            toolbar_title.setText(getResources().getString(R.string.cut));
            button_text.setText(getResources().getString(R.string.cut));
        } else {
            if (fromWhere.matches(Constant.omitButton)) {
                toolbar_title.setText(getResources().getString(R.string.omit));
                button_text.setText(getResources().getString(R.string.omit));
                ranageseekbar.setBarColor(getResources().getColor(R.color.colorPrimary));
                ranageseekbar.setBarHighlightColor(getResources().getColor(R.color.seekbar_clr));
            } else {
                if (fromWhere.matches(Constant.extract_frameButton)) {
                    toolbar_title.setText(getResources().getString(R.string.extract_frame));
                    VideoAllInOneApplication.ensureDirectory(VideoAppUtils.extractFrameDir);
                    loadFfmpeg();
                    button_text.setText(getResources().getString(R.string.extract_frame));
                }
            }
        }

        setupAd();

    }

    @SuppressLint("WrongConstant")
    private void setupAd() {
        // The banner is added only when a network is available and createBannerAd returns a view;
        // removeAllViews first leaves exactly one banner in the layout.
        adLayout = findViewById(R.id.addlayout);
        if (VideoAllInOneApplication.isNetworkAvailable(CutPreviewActivity.this)) {
            adView = VideoAllInOneApplication.createBannerAd(CutPreviewActivity.this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.removeAllViews();
                adLayout.addView(adView);
            }
        }
    }

    @SuppressLint("ResourceType")
    private void loadFfmpeg() {
        ffmpeg = FFmpeg.getInstance(this);
        try {
            // loadBinary reports an asynchronous load failure through UnsupportedDeviceHandler,
            // while an immediate refusal arrives as FFmpegNotSupportedException and shows a
            // different message.
            ffmpeg.loadBinary(new UnsupportedDeviceHandler());
        } catch (FFmpegNotSupportedException e) {
            VideoAppUtils.showCustomToast(CutPreviewActivity.this, getResources().getString(R.string.effect_start_alert));
        }
    }

    private void setListeners() {

        back_arrow.setOnClickListener(new BackClickListener());
        // The change listener fires during a drag and only updates labels and the player position;
        // the final-value listener fires on release and is the only place the stored range
        // changes.
        ranageseekbar.setOnRangeSeekbarChangeListener(new CutPreviewActivity.RangeChangeListener());
        ranageseekbar.setOnRangeSeekbarFinalValueListener(new CutPreviewActivity.FinalValueListener());

        cut_now_layout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {

                // Omit mode rejects a range that starts at 0 or ends at video.getDuration(), so
                // removing the very start or the very end is refused. minRange is also 0 when the
                // left thumb was never released, so that case gives the same start error.
                if (fromWhere.matches(Constant.omitButton)) {
                    Log.d("Value...", "Value...1..");
                    if (minRange == 0) {
                        VideoAppUtils.showCustomToast(CutPreviewActivity.this, getResources().getString(R.string.error_omit_start));
                    } else {
                        if (maxRange == video.getDuration()) {
                            VideoAppUtils.showCustomToast(CutPreviewActivity.this, getResources().getString(R.string.error_omit_end));
                        } else {
                            if (player != null) {
                                player.setPlayWhenReady(false);
                            }
                            dialog.show();
                        }
                    }
                } else {
                    // Cut and extract modes reject only the state where both stored values are 0,
                    // which is their state before any thumb has been released.
                    if (maxRange == 0 && minRange == 0) {
                        Log.d("Value...", "Value...2..");
                        VideoAppUtils.showCustomToast(CutPreviewActivity.this, getResources().getString(R.string.select_range_error));
                    } else {
                        if (fromWhere.matches(Constant.extract_frameButton)) {
                            Log.d("Value...", "Value...3..");
                            // Extraction starts at once without the name dialog; the progress
                            // overlay stays up until FFmpeg reports success or failure.
                            progresslayout.setVisibility(View.VISIBLE);

                            if (player != null) {
                                player.setPlayWhenReady(false);
                            }
                            extractFrames();

                        } else {
                            // Cut mode pauses preview so the dialog is not shown over a playing
                            // video.
                            Log.d("Value...", "Value...4..");
                            if (player != null) {
                                player.setPlayWhenReady(false);
                            }
                            dialog.show();
                        }
                    }
                }
            }
        });
    }

    public void setupDialog() {

        // Built once in onCreate and reused on each tap. The suggested file name comes from
        // video.getTitle() at that time, so video must already be read from the intent.
        dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        // The dialog fills the screen width and wraps its content in height.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final VideoAllInOneEditText fileNameInput = dialog.findViewById(R.id.file_name);
        VideoAllInOneTextView okButton = dialog.findViewById(R.id.ok_btn);
        VideoAllInOneTextView cancelButton = dialog.findViewById(R.id.cancel_btn);
        final VideoAllInOneTextView errorText = dialog.findViewById(R.id.error_message_text);
        fileNameInput.setText(VideoAppUtils.buildTimestampedName(video.getTitle()));

        ImageView convertImage = dialog.findViewById(R.id.convert_image);

        // Only the icon depends on the mode; the dialog's buttons act the same in every mode.
        if (fromWhere.matches(Constant.cutButton))
            convertImage.setImageResource(R.drawable.ic_cut);
        else if (fromWhere.matches(Constant.omitButton))
            convertImage.setImageResource(R.drawable.ic_omitvideo);
        else if (fromWhere.matches(Constant.extract_frameButton))
            convertImage.setImageResource(R.drawable.ic_extractframe);

        ImageView cancelImageView = dialog.findViewById(R.id.cancel_image);

        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                // Any non-empty text is accepted, including spaces. An empty name keeps the dialog
                // open and shows the error view.
                if (!fileNameInput.getText().toString().isEmpty()) {
                    dialog.dismiss();
                    // minRange and maxRange are read when OK is tapped, not when the dialog was
                    // built, so the latest released range is sent. ProgressActivity receives the
                    // name, range, path, duration and mode.
                    Intent i = new Intent(CutPreviewActivity.this, ProgressActivity.class);
                    i.putExtra("file_name", fileNameInput.getText().toString());
                    i.putExtra("min_range", minRange);
                    i.putExtra("max_range", maxRange);
                    i.putExtra("file_path", video.getPaths());
                    i.putExtra("video_duration", video.getDuration());
                    i.putExtra(Constant.From_Where, fromWhere);
                    startActivity(i);
                } else {
                    errorText.setVisibility(View.VISIBLE);
                    VideoAppUtils.clearTextViewOnChange(fileNameInput, errorText);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void initPlayer() {

        if (player == null) {
            // Transient focus is requested before playback begins; PlayerEventListener asks again
            // each time play is requested.
            audiomanager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            player_view = findViewById(R.id.player_view);
            player_view.requestFocus();
            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));
            // The player uses a plain DefaultTrackSelector and the default load control and is
            // attached to the view before the source is prepared.
            player = ExoPlayerFactory.newSimpleInstance(CutPreviewActivity.this, new DefaultTrackSelector(), new DefaultLoadControl());
            player.addListener(new PlayerEventListener());
            player_view.setPlayer(player);
            // playWhenReady is true on first start, so this starts preview playback.
            player.setPlayWhenReady(playWhenReady);
            // The source is built from video.getPaths() parsed as a Uri; prepare starts loading,
            // and playback begins on its own because playWhenReady was set just above.
            MediaSource mediaSource = new ExtractorMediaSource(Uri.parse(video.getPaths()), dataSourceFactory, new DefaultExtractorsFactory(), null, null);
            player.prepare(mediaSource);

            try {
                MediaExtractor extractor = new MediaExtractor();
                extractor.setDataSource(video.getPaths());
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Setting player to null makes every later null check skip it, so a second call, as in back
     * press followed by onDestroy, does nothing.
     */
    private void releasePlayer() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing keeps the player and its position; the player is released only on back or in
        // onDestroy.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        if (adView != null)
            adView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released before focus is abandoned, so no playback is left holding focus.
        releasePlayer();
        audiomanager.abandonAudioFocus(audioFocusListener);
        if (adView != null)
            adView.destroy();
    }

    @Override
    public void onBackPressed() {
        // Cut and omit modes never load FFmpeg and simply leave. In extract mode a running command
        // turns the back press into a confirmation dialog about deleting savePath, and the
        // activity leaves only if the user confirms. With no command running it leaves as usual.
        if (ffmpeg == null) {
            releasePlayer();
            super.onBackPressed();
        } else if (ffmpeg.isFFmpegCommandRunning()) {
            showCancelDialog(getResources().getString(R.string.cancel_process_alert), new File(savePath));
        } else {
            releasePlayer();
            super.onBackPressed();
        }
    }

    class BackClickListener implements View.OnClickListener {

        public void onClick(View view) {

            // The toolbar arrow goes through onBackPressed, so it gets the same running-command
            // check.
            onBackPressed();
        }
    }

    /**
     * Only onPlayerStateChanged does any work; the other callbacks are empty.
     */
    class PlayerEventListener implements Player.EventListener {

        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        public void onLoadingChanged(boolean isLoading) {
        }

        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        public void onSeekProcessed() {
        }

        public void onPlayerError(ExoPlaybackException error) {
        }

        public void onPositionDiscontinuity(int reason) {
        }

        public void onRepeatModeChanged(int repeatMode) {
        }

        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            if (playWhenReady) {
                // Asking for focus on every play request gets focus back after a loss, once the
                // user presses play again.
                audiomanager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }

            // On reaching Player.STATE_IDLE the player goes back to the start and stays paused.
            if (playbackState == Player.STATE_IDLE) {
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }
        }
    }

    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        /**
         * Holds the activity passed in, which is the outer instance, so the player and flag it
         * changes are this screen's own.
         */
        final CutPreviewActivity activity;

        AudioFocusListener(CutPreviewActivity cutPreviewActivity) {
            activity = cutPreviewActivity;
        }

        public void onAudioFocusChange(int focusChange) {
            // A transient or permanent focus loss stops playback and clears playWhenReady, so a
            // later releasePlayer keeps false. Ducking and focus gain are ignored.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {

                if (activity.player != null) {
                    activity.player.setPlayWhenReady(false);
                    activity.playWhenReady = false;
                }
            }
        }
    }

    class RangeChangeListener implements OnRangeSeekbarChangeListener {
        public void valueChanged(Number minValue, Number maxValue) {
            // Casting a Number to long unboxes it as a Long, so this works only when the seek bar
            // delivers Long values.
            long minRangevalue = (long) minValue;
            long maxRangevalue = (long) maxValue;
            min_value.setText(VideoAppUtils.formatDurationLabel(CutPreviewActivity.this, minRangevalue / 1000L));
            max_value.setText(VideoAppUtils.formatDurationLabel(CutPreviewActivity.this, maxRangevalue / 1000L));
            // The player seeks to the start when the left value differs from the stored minRange.
            // For example, with 5000 stored, dragging only the right thumb leaves min at 5000 and
            // causes no seek for it.
            if (minRange != minRangevalue && player != null) {
                player.seekTo(minRangevalue);
            }

            // Before the first release maxRange is 0, so dragging the right thumb does not seek.
            // When both seeks run in one callback, the end position wins because it is applied
            // last.
            if (maxRange != 0 && maxRange != maxRangevalue && player != null) {
                player.seekTo(maxRangevalue);
            }
        }
    }

    class FinalValueListener implements OnRangeSeekbarFinalValueListener {
        public void finalValue(Number minValue, Number maxValue) {
            // These stored values are what the action button checks and what the dialog and
            // extractFrames send on.
            minRange = (long) minValue;
            maxRange = (long) maxValue;
        }
    }

    //Extract frame

    public void extractFrames() {

        // The folder name is the video title, or the first free name among title(1), title(2) and
        // so on; if "clip" and "clip(1)" exist, "clip(2)" is used.
        File folder = new File(VideoAppUtils.extractFrameDir);
        int i = 0;
        File file = new File(folder, video.getTitle());
        while (file.exists()) {
            i++;
            file = new File(folder, video.getTitle() + "(" + i + ")");
        }
        file.mkdir();
        // savePath is set to the folder, not to a frame, so cancelling deletes this folder and the
        // success dialog opens it.
        savePath = file.getAbsolutePath();
        // The %03d pattern makes FFmpeg number the frames extract_frame001.jpg,
        // extract_frame002.jpg and so on inside the new folder.
        String outPutFileName = "extract_frame%03d.jpg";
        file = new File(file, outPutFileName);
        // The command gets a start and a length, not an end: a range of 2000 to 7000 is passed as
        // 2000 and 5000. The input is video.imagepath.
        String[] command = VideoCommand.videtoExtractedFrameCommand(video.imagepath, minRange, (maxRange - minRange), file.getAbsolutePath());
        executeCommand(command);
    }

    /**
     * The result is shown on success and the failure message on failure. An already-running
     * command produces no message, and the progress overlay stays visible.
     */
    private void executeCommand(String[] command) {

        try {
            // ffmpeg is set here because extractFrames is only reached in extract-frame mode,
            // which loaded FFmpeg in initViews.
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

                @SuppressLint("WrongConstant")
                @Override
                public void onSuccess(String message) {
                    // The overlay is hidden before the success dialog appears, so the two never
                    // show together.
                    progresslayout.setVisibility(View.GONE);
                    showExtractSuccessDialog();
                }

                @Override
                public void onProgress(String message) {

                }

                @Override
                public void onFailure(String s) {
                    progresslayout.setVisibility(View.GONE);
                    VideoAppUtils.showCustomToast(CutPreviewActivity.this, getResources().getString(R.string.fail_message));
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }

    /**
     * Handler for the asynchronous result of loading the FFmpeg binary.
     */
    class UnsupportedDeviceHandler extends LoadBinaryResponseHandler {

        public void onStart() {
        }

        /**
         * Shown only when loading the binary fails.
         */
        public void onFailure() {

            VideoAppUtils.showCustomToast(CutPreviewActivity.this, getResources().getString(R.string.device_not_supported));
        }
    }

    //Alert when back button is pressed while processing
    @SuppressLint("WrongConstant")
    public void showCancelDialog(String message, final File file) {

        // Each call builds a new local dialog, separate from the save-name dialog field. Touching
        // outside does not close it, so the user must pick an option.
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        VideoAllInOneTextView messageText = dialog.findViewById(R.id.message_text);
        VideoAllInOneTextView ok_button = dialog.findViewById(R.id.ok_text);
        VideoAllInOneTextView cancel_textview = dialog.findViewById(R.id.cancel_text);

        ok_button.setText(getResources().getString(R.string.yes));
        cancel_textview.setText(getResources().getString(R.string.no));

        ImageView dialog_cancel_image_view = dialog.findViewById(R.id.cancel_image);

        dialog_cancel_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        cancel_textview.setVisibility(View.VISIBLE);

        messageText.setText(message);

        cancel_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // Confirming kills the FFmpeg process, removes the output folder if it exists, and
                // closes the activity without going back through onBackPressed.
                ffmpeg.killRunningProcesses();
                if (file != null && file.exists()) {
                    file.delete();
                }
                finish();
            }
        });

        dialog.show();
    }


    @SuppressLint("WrongConstant")
    public void showExtractSuccessDialog() {

        // Uses the same alert layout as the cancel dialog, with OK and Cancel texts and the
        // frame-saved message.
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        VideoAllInOneTextView messageText = dialog.findViewById(R.id.message_text);
        VideoAllInOneTextView ok_button = dialog.findViewById(R.id.ok_text);
        VideoAllInOneTextView cancel_textview = dialog.findViewById(R.id.cancel_text);

        ok_button.setText(getResources().getString(R.string.ok));
        cancel_textview.setText(getResources().getString(R.string.cancel));

        cancel_textview.setVisibility(View.VISIBLE);
        messageText.setText(getResources().getString(R.string.file_save_extract_frame));
        cancel_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // OK opens ExtractedFrameActivity on the folder only when savePath is set;
                // otherwise the dialog stays open. Cancel just dismisses it.
                if (!savePath.isEmpty()) {
                    dialog.dismiss();
                    Intent i = new Intent(CutPreviewActivity.this, ExtractedFrameActivity.class);
                    i.putExtra("save_file_path", savePath);
                    i.putExtra(Constant.From_Where, fromWhere);
                    startActivity(i);
                }
            }
        });

        dialog.show();
    }

}
