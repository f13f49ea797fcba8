/*
 * Previews a chosen video with ExoPlayer and lets the user choose a new width and height with two
 * linked seek bars before handing the job to ProgressActivity. onCreate reads the video and its
 * origin tag from the intent, then setupViews measures the source frame and seeds the bars,
 * initPlayer starts playback, setupListeners wires the controls and setupSaveDialog builds the
 * file-name dialog. Each bar holds half the pixel size, and the getters double it back. Moving one
 * bar moves the other to keep the source aspect ratio, and the resize button checks the chosen
 * size, pauses playback and opens the dialog whose OK button starts ProgressActivity.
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
import com.velnolin.videoallinoneeditor.videoallinone.model.Video;
import com.velnolin.videoallinoneeditor.videoallinone.utils.Constant;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneEditText;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

public class ResizeVideoPreviewActivity extends AppCompatActivity {
    ImageView backArrow;
    private BandwidthMeter bandwidthMeter;
    Video video;
    String fromWhere;
    private DataSource.Factory dataSourceFactory;
    RelativeLayout addLayout, resizeButton;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private boolean playWhenReady;
    private SimpleExoPlayerView playerView;
    private AudioManager audioManager;
    Dialog saveDialog;
    AdView adView;
    /**
     * One listener instance is shared by the focus request in initPlayer, the repeated request in
     * PlayerEventListener and abandonAudioFocus in onDestroy, so the release matches what was
     * requested.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);
    String sizeString;
    VideoAllInOneTextView widthText, heightText, buttonText;
    SeekBar widthSeekBar, heightSeekBar;
    /**
     * The 400 defaults are replaced in setupViews by the real frame size, which the OK handler
     * later sends as the original dimensions.
     */
    int originalHeight = 400, originalWidth = 400;
    String[] sizeParts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_resize_preview);
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            VideoAllInOneApplication.loadFullScreenAd(this);
        }
        // setupViews, initPlayer and setupSaveDialog all read video, so the launching intent is
        // expected to carry the "video" extra.
        if (getIntent().getExtras() != null) {
            fromWhere = getIntent().getStringExtra(Constant.From_Where);
            video = getIntent().getParcelableExtra("video");
        }
        // Order matters: setupViews creates audioManager, bandwidthMeter and dataSourceFactory,
        // which initPlayer uses, and it finds the views that setupListeners attaches to.
        setupViews();
        initPlayer();
        setupListeners();
        setupSaveDialog();
    }

    @SuppressLint("WrongConstant")
    private void setupViews() {
        // Starts as true so the first prepare begins playing at once; releasePlayer later stores
        // the player's current flag back here.
        playWhenReady = true;

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        bandwidthMeter = new DefaultBandwidthMeter();
        // The same meter is passed as the transfer listener so it sees the bytes the data sources
        // read, and initPlayer also hands it to the adaptive track selection factory.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener<? super DataSource>) bandwidthMeter);
        backArrow = findViewById(R.id.back_arrow);
        resizeButton = findViewById(R.id.split_now_btn);
        widthSeekBar = findViewById(R.id.seekbar_1);
        heightSeekBar = findViewById(R.id.seekbar_2);
        widthText = findViewById(R.id.widthtext);
        heightText = findViewById(R.id.heighttext);
        buttonText = findViewById(R.id.button_text);
        buttonText.setText(buttonText.getResources().getString(R.string.resize));
        // The source size comes from a decoded frame rather than from metadata keys; each
        // getFrameAtTime call decodes a frame again.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(video.getPaths());
        originalHeight = retriever.getFrameAtTime().getHeight();
        originalWidth = retriever.getFrameAtTime().getWidth();
        // The size is built as text and split back on "x"; for a 1280x720 frame the parts are
        // "1280" and "720".
        sizeString = originalWidth + "x" + originalHeight;
        if (sizeString != null) {
            sizeParts = sizeString.split("x");
            if (sizeParts != null) {
                int width = Integer.parseInt(sizeParts[0]);
                widthText.setText("" + width);
                int height = Integer.parseInt(sizeParts[1]);
                heightText.setText("" + height);
                // Bars store half the pixel size so that progress times two is always even. For
                // 1280x720 both bars start at their maxima, 640 and 360, so getCurrentWidth and
                // getCurrentHeight report 1280 and 720. An odd width such as 853 gives max 426 and
                // a reported 852.
                widthSeekBar.setMax(Integer.parseInt(sizeParts[0]) / 2);
                heightSeekBar.setMax(Integer.parseInt(sizeParts[1]) / 2);
                widthSeekBar.setProgress(Integer.parseInt(sizeParts[0]) / 2);
                heightSeekBar.setProgress(Integer.parseInt(sizeParts[1]) / 2);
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
            heightSeekBar.setMax(100);
            widthSeekBar.setProgress(0);
            heightSeekBar.setProgress(0);
        }
        setupAdView();
    }

    @SuppressLint("WrongConstant")
    private void setupAdView() {
        // The banner is placed only when the network is up and createBannerAd returns an ad; only
        // then is its container made visible.
        addLayout = findViewById(R.id.addlayout);
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            adView = VideoAllInOneApplication.createBannerAd(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                // Clearing the container first keeps exactly one banner in it.
                addLayout.removeAllViews();
                addLayout.addView(adView);
            }
        }
    }

    private void setupListeners() {
        backArrow.setOnClickListener(new BackClickListener(this));
        resizeButton.setOnClickListener(new ResizeButtonClickListener(this));
        widthSeekBar.setOnSeekBarChangeListener(new WidthSeekBarListener(this));
        heightSeekBar.setOnSeekBarChangeListener(new HeightSeekBarListener(this));
    }

    /**
     * These four getters turn bar units back into pixels by doubling, so max and current values
     * are the even sizes described above.
     */
    public int getMaxWidth() {
        return widthSeekBar.getMax() * 2;
    }

    public int getMaxHeight() {
        return heightSeekBar.getMax() * 2;
    }

    public int getCurrentWidth() {
        return widthSeekBar.getProgress() * 2;
    }

    public int getCurrentHeight() {
        return heightSeekBar.getProgress() * 2;
    }

    /**
     * Built once from onCreate and kept in saveDialog; ResizeButtonClickListener shows it and the
     * close and cancel listeners dismiss it.
     */
    public void setupSaveDialog() {


        saveDialog = new Dialog(this, R.style.Dialog);
        saveDialog.setContentView(R.layout.save_file_new_dialog);
        saveDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final VideoAllInOneEditText fileNameInput = saveDialog.findViewById(R.id.file_name);
        VideoAllInOneTextView okBtn = saveDialog.findViewById(R.id.ok_btn);

        VideoAllInOneTextView cancelBtn = saveDialog.findViewById(R.id.cancel_btn);

        final VideoAllInOneTextView errorMessageText = saveDialog.findViewById(R.id.error_message_text);
        // The name field is prefilled from the video title through buildTimestampedName, so a user
        // who just presses OK gets a non-empty name.
        fileNameInput.setText(VideoAppUtils.buildTimestampedName(video.getTitle()));

        ImageView dialogImage = saveDialog.findViewById(R.id.convert_image);
        dialogImage.setImageResource(R.drawable.ic_resize);
        ImageView cancelImg = saveDialog.findViewById(R.id.cancel_image);


        cancelImg.setOnClickListener(new CloseDialogClickListener(this));
        okBtn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                // An empty name keeps the dialog open and shows the error text;
                // clearTextViewOnChange is given both the field and the error view.
                if (!fileNameInput.getText().toString().isEmpty()) {
                    saveDialog.dismiss();
                    Intent intent = new Intent(getApplicationContext(), ProgressActivity.class);
                    intent.putExtra("file_name", fileNameInput.getText().toString());
                    intent.putExtra("file_path", video.getPaths());
                    intent.putExtra("video_duration", video.getDuration());
                    // The new size is read from the bars at the moment OK is pressed, so any bar
                    // move before showing the dialog is included.
                    intent.putExtra("height", getCurrentHeight());
                    intent.putExtra("width", getCurrentWidth());

                    // The measured frame size travels next to the chosen size so the receiver gets
                    // both.
                    intent.putExtra("origional_height", originalHeight);
                    intent.putExtra("origional_width", originalWidth);
                    intent.putExtra(Constant.From_Where, fromWhere);

                    startActivity(intent);

                } else {
                    errorMessageText.setVisibility(View.VISIBLE);
                    VideoAppUtils.clearTextViewOnChange(fileNameInput, errorMessageText);
                }
            }
        });
        cancelBtn.setOnClickListener(new CancelDialogClickListener(this));

    }

    private void initPlayer() {
        // The null check makes a second call a no-op while a player exists.
        if (player == null) {
            // Transient focus is requested before the player is created; losing it is handled by
            // AudioFocusListener.
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();

            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
            player.addListener(new PlayerEventListener(this));
            playerView.setPlayer(player);
            // Applies the saved flag, so playback starts only if it was on when the player was
            // last released (true on first start).
            player.setPlayWhenReady(playWhenReady);
            try {
                // The file path is parsed as a Uri and loaded through dataSourceFactory; the two
                // null arguments mean no event handler or listener is attached.
                player.prepare(new ExtractorMediaSource(Uri.parse(video.getPaths()), dataSourceFactory, new DefaultExtractorsFactory(), null, null));
                // The extractor is opened on the same path and released at once; if it or prepare
                // throws, the stack trace is printed and the player that was already created stays
                // in place.
                MediaExtractor mx = new MediaExtractor();
                mx.setDataSource(video.getPaths());
                mx.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void releasePlayer() {
        if (player != null) {
            // Saving the play flag before release lets a later initPlayer resume in the same play
            // or pause state.
            playWhenReady = player.getPlayWhenReady();
            player.release();
            // Nulling the player makes a later releasePlayer do nothing, as happens when
            // onBackPressed runs and onDestroy follows.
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

        if (player != null) {
            // Playback pauses when the screen leaves the foreground. The player is released on
            // back or at destroy, not here.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();

        }
        releasePlayer();
        // Abandons focus with the same listener that was used to request it.
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    @Override
    public void onBackPressed() {
        // The player is released before the activity finishes, so sound stops as soon as back is
        // pressed.
        releasePlayer();
        super.onBackPressed();
    }


    /**
     * Routes the on-screen back arrow through onBackPressed so it releases the player the same way
     * as the system back key.
     */
    class BackClickListener implements View.OnClickListener {
        final ResizeVideoPreviewActivity activity;

        BackClickListener(ResizeVideoPreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.onBackPressed();
        }
    }

    class ResizeButtonClickListener implements View.OnClickListener {
        final ResizeVideoPreviewActivity activity;

        ResizeButtonClickListener(ResizeVideoPreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {

            // Checks run in order: both zero, width zero, height zero, then unchanged size. For a
            // 1280x720 source with both bars still at maximum, the getters give 1280 and 1280, 720
            // and 720, so the same-size message is shown.
            if ((activity.getCurrentWidth() == 0) && (activity.getCurrentHeight() == 0)) {
                VideoAppUtils.showCustomToast(activity, activity.getResources().getString(R.string.width_height_error));
            } else if (activity.getCurrentWidth() == 0) {
                VideoAppUtils.showCustomToast(activity, activity.getResources().getString(R.string.width_error));
            } else if (activity.getCurrentHeight() == 0) {
                VideoAppUtils.showCustomToast(activity, activity.getResources().getString(R.string.height_error));
            } else if ((activity.getCurrentHeight() == activity.getMaxHeight()) && (activity.getCurrentWidth() == activity.getMaxWidth())) {
                VideoAppUtils.showCustomToast(activity, activity.getResources().getString(R.string.same_width_height_error));

            } else {

                // Playback is paused before the dialog appears so the video does not keep playing
                // behind it.
                if (activity.player != null) {
                    activity.player.setPlayWhenReady(false);
                }
                activity.saveDialog.show();


            }


        }
    }

    class HeightSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        final ResizeVideoPreviewActivity activity;

        HeightSeekBarListener(ResizeVideoPreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Only a drag by the user counts. The setProgress call on the other bar fires its own
            // listener with fromUser false, so the two listeners do not bounce back and forth.
            if (fromUser) {
                // Keeps the source aspect ratio by scaling the height bar's progress by maxWidth
                // over maxHeight; the ratio is the same in bar units and pixels. For 1280x720 with
                // height progress 180 (360 px), width progress is 180 * 1280 / 720 = 320, shown as
                // 640. Integer division rounds down.
                activity.widthSeekBar.setProgress((activity.heightSeekBar.getProgress() * activity.getMaxWidth()) / activity.getMaxHeight());
                int width = activity.getCurrentWidth();
                // Both labels are refreshed from the doubled bar values, so the text always
                // matches what the OK handler will send.
                activity.widthText.setText("" + width);
                int height = activity.getCurrentHeight();
                activity.heightText.setText("" + height);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    class WidthSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        final ResizeVideoPreviewActivity activity;

        WidthSeekBarListener(ResizeVideoPreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Same guard as the height listener: only user drags move the other bar, so the two
            // listeners do not trigger each other.
            if (fromUser) {
                // Mirror of the height case: for 1280x720, width progress 320 gives 320 * 720 /
                // 1280 = 180 height progress, shown as 360.
                activity.heightSeekBar.setProgress((activity.widthSeekBar.getProgress() * activity.getMaxHeight()) / activity.getMaxWidth());
                int width = activity.getCurrentWidth();
                activity.widthText.setText("" + width);
                int height = activity.getCurrentHeight();
                activity.heightText.setText("" + height);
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
     * Dismisses the dialog from the close image; playback stays paused as the resize button left
     * it.
     */
    class CloseDialogClickListener implements View.OnClickListener {
        final ResizeVideoPreviewActivity activity;

        CloseDialogClickListener(ResizeVideoPreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.saveDialog.dismiss();

        }
    }

    /**
     * Same action for the cancel text button; the bars and the prefilled name are kept for the
     * next time the dialog opens.
     */
    class CancelDialogClickListener implements View.OnClickListener {
        final ResizeVideoPreviewActivity activity;

        CancelDialogClickListener(ResizeVideoPreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.saveDialog.dismiss();

        }
    }

    /**
     * On a transient or permanent loss of focus it pauses the player and clears the activity's
     * playWhenReady, so a player rebuilt later does not start on its own. Nothing here resumes
     * playback when focus comes back.
     */
    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        final ResizeVideoPreviewActivity activity;

        AudioFocusListener(ResizeVideoPreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (activity.player != null) {
                    activity.player.setPlayWhenReady(false);
                    activity.playWhenReady = false;
                }
            }

        }


    }

    class PlayerEventListener implements Player.EventListener {
        final ResizeVideoPreviewActivity activity;

        PlayerEventListener(ResizeVideoPreviewActivity activity) {
            this.activity = activity;
        }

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
            // Focus is requested again on every state change while playback is wanted, so playing
            // after a loss asks for focus once more.
            if (playWhenReady) {
                activity.audioManager.requestAudioFocus(activity.audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            }
            // When the player reaches the end it is sent back to the start and paused, so it does
            // not play on its own.
            if (playbackState == Player.STATE_ENDED) {
                // activity.player is read directly here; this callback only comes from a player
                // that is still registered, so it is set while it runs.
                activity.player.seekTo(0L);
                activity.player.setPlayWhenReady(false);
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
}
