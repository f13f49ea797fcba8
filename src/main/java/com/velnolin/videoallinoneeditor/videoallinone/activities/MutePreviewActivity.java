/*
 * Previews a chosen video in an ExoPlayer view, with a two-thumb range bar and a save dialog, then
 * hands the chosen edit to ProgressActivity as intent extras. The launching intent's From_Where
 * string selects the toolbar title, the button label and the dialog icon, and it decides which
 * extras are forwarded. onCreate must call setupViews before initPlayer, because setupViews
 * creates the audio manager, bandwidth meter and data source factory that the player uses.
 * setupSaveDialog reads video, so it needs the extras already parsed. The two range listeners
 * share selectedMin and selectedMax, and the player is paused in onPause and released on back or
 * destroy.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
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

public class MutePreviewActivity extends AppCompatActivity {
    private Video video;
    private SimpleExoPlayerView playerView;
    private SimpleExoPlayer player;
    /**
     * Survives releasePlayer, which saves the player's flag here, and is applied again in
     * initPlayer. AudioFocusListener clears it on focus loss.
     */
    private boolean playWhenReady;
    private RelativeLayout muteButton;
    private BandwidthMeter bandwidthMeter;
    private DefaultTrackSelector trackSelector;
    private CrystalRangeSeekbar rangeSeekbar;
    private VideoAllInOneTextView minValueText, maxValueText, toolbarTitle, buttonText;
    private DataSource.Factory dataSourceFactory;
    private RelativeLayout adLayout;
    private AdView adView;
    private ImageView backArrow;
    private Dialog saveDialog;
    private LinearLayout rangeSelectLayout;
    private String fromWhere;
    /**
     * Stays empty unless the launch came from the combine screen, and is forwarded unchanged as
     * the video_type extra.
     */
    private String videoType = "";
    /**
     * Last thumb positions committed when a drag ended, in player-position units. valueChanged
     * compares against them to decide whether to seek. A selectedMax of 0 means no drag has
     * finished yet.
     */
    long selectedMin=0, selectedMax=0;
    private AudioManager audioManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_mute_preview);
        // Extras are optional, but setupViews and setupSaveDialog read fromWhere and video, so a
        // launch without them must still supply both.
        if (getIntent().getExtras() != null) {
            fromWhere = getIntent().getStringExtra(Constant.From_Where);
            video = getIntent().getParcelableExtra("video");
            // matches treats the constant as a regular expression that must cover the whole of
            // fromWhere, unlike the equals check used for mute in the OK handler.
            if (fromWhere.matches(Constant.combine_videoButton)) {
                videoType = getIntent().getStringExtra("video_type");
            }
        }
        setupViews();
        initPlayer();
        setupListeners();
        setupSaveDialog();
        if(VideoAllInOneApplication.isNetworkAvailable(this))
            VideoAllInOneApplication.loadFullScreenAd(this);
    }

    @SuppressLint("WrongConstant")
    private void setupViews() {
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Starting true makes the first prepared player begin playing without a tap.
        playWhenReady = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        // Transfers from this factory are reported to bandwidthMeter, so the cast relies on
        // DefaultBandwidthMeter also implementing TransferListener.
        dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        buttonText = findViewById(R.id.button_text);
        muteButton = findViewById(R.id.mute_btn);
        backArrow = findViewById(R.id.back_arrow);
        rangeSelectLayout = findViewById(R.id.range_select_linear);
        rangeSeekbar = findViewById(R.id.ranageseekbar);
        minValueText = findViewById(R.id.min_value);
        maxValueText = findViewById(R.id.max_value);
        toolbarTitle = findViewById(R.id.toolbar_title);
        // The bar spans 0 to the video duration in the same units the player seeks in, since
        // valueChanged passes thumb values straight to seekTo. Without a video it falls back to
        // 0..100.
        rangeSeekbar.setMinValue(0);
        if (video != null)
            rangeSeekbar.setMaxValue(video.getDuration());
        else
            rangeSeekbar.setMaxValue(100);
        if (fromWhere.matches(Constant.muteButton)) {
            toolbarTitle.setText(getResources().getString(R.string.mute));
            buttonText.setText(getResources().getString(R.string.mute));
            String fileExtension = VideoAppUtils.getFileExtension(video.getPaths());
            // The comparison is exact and case-sensitive, so a path ending in "MKV" still shows
            // the range row. Only the mute screen ever hides it.
            if (fileExtension.equals("mkv")) {
                rangeSelectLayout.setVisibility(View.GONE);
            } else {
                rangeSelectLayout.setVisibility(View.VISIBLE);
            }
        } else if (fromWhere.matches(Constant.video_thumbnailButton)) {
            toolbarTitle.setText(getResources().getString(R.string.video_thumbnail));
            buttonText.setText(getResources().getString(R.string.video_thumbnail));
        } else if (fromWhere.matches(Constant.combine_videoButton)) {
            toolbarTitle.setText(getResources().getString(R.string.combine_video));
            buttonText.setText(getResources().getString(R.string.combine_video));
        } else if (fromWhere.matches(Constant.mirror_effectButton)) {
            toolbarTitle.setText(getResources().getString(R.string.mirror_effect));
            buttonText.setText(getResources().getString(R.string.mirror_effect));
        } else if (fromWhere.matches(Constant.reverse_videoButton)) {
            toolbarTitle.setText(getResources().getString(R.string.reverse_video));
            buttonText.setText(getResources().getString(R.string.reverse_video));
        } else if (fromWhere.matches(Constant.black_and_whiteButton)) {
            toolbarTitle.setText(getResources().getString(R.string.black_white));
            buttonText.setText(getResources().getString(R.string.black_white));
        }
        setupAd();
    }

    @SuppressLint("WrongConstant")
    private void setupAd() {
        adLayout = findViewById(R.id.addlayout);
        // The banner is added only with a network connection and a non-null ad. removeAllViews
        // keeps the container holding at most that one ad view.
        if(VideoAllInOneApplication.isNetworkAvailable(this)) {
            adView = VideoAllInOneApplication.createBannerAd(this);
            if(adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.removeAllViews();
                adLayout.addView(adView);
            }
        }
    }

    private void setupListeners() {
        rangeSeekbar.setOnRangeSeekbarChangeListener(new RangeChangeListener(this));
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new RangeFinalValueListener(this));
        backArrow.setOnClickListener(new BackArrowClickListener(this));
        muteButton.setOnClickListener(new MuteButtonClickListener(this));
    }

    class RangeChangeListener implements OnRangeSeekbarChangeListener {
        final MutePreviewActivity activity;

        RangeChangeListener(MutePreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void valueChanged(Number minValue, Number maxValue) {
            // The casts assume the bar reports Long values. Any other Number subclass here throws
            // ClassCastException.
            long min = (Long) minValue;
            long max = (Long) maxValue;
            // Labels are built from seconds, so a thumb at 65000 is formatted from 65.
            minValueText.setText(VideoAppUtils.formatDurationLabel(MutePreviewActivity.this, min / 1000));
            maxValueText.setText(VideoAppUtils.formatDurationLabel(MutePreviewActivity.this, max / 1000));
            // Seeking to the left thumb previews the start frame. After a drag has been committed,
            // moving only the right thumb leaves min equal to selectedMin, so no seek to min
            // happens. If both thumbs differ, both seeks run and the one to max is applied last.
            if(activity.selectedMin != min) {
                player.seekTo(min);
            }
            // Until the first drag ends, selectedMax is 0, so right-thumb moves update the label
            // but do not seek.
            if(activity.selectedMax != 0) {
                if(activity.selectedMax != max) {
                    player.seekTo(max);
                }
            }
        }
    }

    class RangeFinalValueListener implements OnRangeSeekbarFinalValueListener {
        final MutePreviewActivity activity;

        RangeFinalValueListener(MutePreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void finalValue(Number minValue, Number maxValue) {
            // These committed values feed only valueChanged. The OK handler reads the bar's
            // current selection directly.
            activity.selectedMin = (Long) minValue;
            activity.selectedMax = (Long) maxValue;
        }
    }

    class BackArrowClickListener implements View.OnClickListener {
        final MutePreviewActivity activity;

        BackArrowClickListener(MutePreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Routing through onBackPressed releases the player before the activity finishes.
            activity.onBackPressed();
        }
    }

    class MuteButtonClickListener implements View.OnClickListener {
        final MutePreviewActivity activity;

        MuteButtonClickListener(MutePreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            if (player != null) {
                // The player is paused so the video does not keep playing behind the dialog. It
                // can be null after releasePlayer.
                player.setPlayWhenReady(false);
            }
            saveDialog.show();
        }
    }

    /**
     * Only builds and wires the dialog. MuteButtonClickListener shows it.
     */
    public void setupSaveDialog() {
        saveDialog = new Dialog(this, R.style.Dialog);
        saveDialog.setContentView(R.layout.save_file_new_dialog);
        // The dialog width is set to fill the screen, and its height follows its content.
        saveDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final VideoAllInOneEditText fileNameInput = saveDialog.findViewById(R.id.file_name);
        final VideoAllInOneTextView okButton = saveDialog.findViewById(R.id.ok_btn);
        VideoAllInOneTextView cancelButton = saveDialog.findViewById(R.id.cancel_btn);
        final VideoAllInOneTextView errorMessageText = saveDialog.findViewById(R.id.error_message_text);
        // The default name is set once when the dialog is built, so reopening the dialog keeps
        // whatever the user last typed.
        fileNameInput.setText(VideoAppUtils.buildTimestampedName(video.getTitle()));
        ImageView icon = saveDialog.findViewById(R.id.convert_image);
        if (fromWhere.matches(Constant.muteButton)) {
            icon.setImageResource(R.drawable.ic_mute);
        } else if (fromWhere.matches(Constant.video_thumbnailButton)) {
            icon.setImageResource(R.drawable.ic_videothumb);
        } else if (fromWhere.matches(Constant.combine_videoButton)) {
            icon.setImageResource(R.drawable.ic_joinvideo);
        } else if (fromWhere.matches(Constant.mirror_effectButton)) {
            icon.setImageResource(R.drawable.ic_mirroreffect);
        } else if (fromWhere.matches(Constant.reverse_videoButton)) {
            icon.setImageResource(R.drawable.ic_reverse);
        } else if (fromWhere.matches(Constant.black_and_whiteButton)) {
            icon.setImageResource(R.drawable.ic_blackwhite);
        }
        ImageView cancelImage = saveDialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new CancelImageClickListener(this));
        okButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                // Only an empty name is refused, which keeps the dialog open with the error shown.
                // A name made of spaces passes this check.
                if (!fileNameInput.getText().toString().isEmpty()) {
                    saveDialog.dismiss();
                    Intent intent = new Intent(MutePreviewActivity.this, ProgressActivity.class);
                    intent.putExtra("file_path", video.getPaths());
                    intent.putExtra("file_name", fileNameInput.getText().toString());
                    intent.putExtra("video_duration", video.getDuration());
                    // The combine screen forwards its video type. The mute screen forwards the
                    // selected range, narrowed to int with intValue. Every other source sends only
                    // the path, name, duration and From_Where.
                    if (fromWhere.matches(Constant.combine_videoButton)) {
                        intent.putExtra("video_type", videoType);
                    } else if (fromWhere.equals(Constant.muteButton)) {
                        intent.putExtra("min_value", rangeSeekbar.getSelectedMinValue().intValue());
                        intent.putExtra("max_value", rangeSeekbar.getSelectedMaxValue().intValue());
                    }
                    intent.putExtra(Constant.From_Where, fromWhere);
                    // This activity stays underneath ProgressActivity. Its player is paused by
                    // onPause, not released.
                    startActivity(intent);
                } else {
                    errorMessageText.setVisibility(View.VISIBLE);
                    VideoAppUtils.clearTextViewOnChange(fileNameInput, errorMessageText);
                }
            }
        });
        cancelButton.setOnClickListener(new CancelDialogClickListener(this));
    }

    class CancelImageClickListener implements View.OnClickListener {
        final MutePreviewActivity activity;

        CancelImageClickListener(MutePreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            saveDialog.dismiss();
        }
    }

    class CancelDialogClickListener implements View.OnClickListener {
        final MutePreviewActivity activity;

        CancelDialogClickListener(MutePreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            saveDialog.dismiss();
        }
    }

    private void initPlayer() {
        // The guard keeps a second player from being built while one exists. After releasePlayer
        // sets player to null, a later call can build a new one.
        if (player == null) {
            // Transient focus is requested before playback. audioFocusListener is a field
            // initializer, so it is already set when onCreate reaches this line.
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();
            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));
            player = ExoPlayerFactory.newSimpleInstance(this,
                    new DefaultTrackSelector(), new DefaultLoadControl());
            player.addListener(new PlayerEventListener(this));
            playerView.setPlayer(player);
            // This applies the flag saved by releasePlayer or cleared by a focus loss, so a
            // rebuilt player resumes in the same play or pause state.
            player.setPlayWhenReady(playWhenReady);
            // A bare file path parses to a Uri without a scheme, and ExoPlayer's default data
            // source reads that as a local file.
            MediaSource mediaSource = new ExtractorMediaSource(Uri.parse(video.getPaths()), dataSourceFactory,
                    new DefaultExtractorsFactory(), null, null);
            player.prepare(mediaSource);

            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(video.getPaths());
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    private void releasePlayer() {
        if (player != null) {
            // The play flag is captured before release so that a later initPlayer restores it.
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
            // Nulling the reference makes every player null check skip it. It also makes a second
            // releasePlayer call, from onBackPressed and then onDestroy, do nothing.
            trackSelector = null;
        }
    }

    class PlayerEventListener implements Player.EventListener {
        final MutePreviewActivity activity;

        PlayerEventListener(MutePreviewActivity activity) {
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

        /**
         * The playWhenReady parameter hides the activity field of the same name, so this method
         * reads only the player's reported flag.
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Focus is requested again whenever play is on, so resuming after a focus loss
            // reclaims audio.
            if(playWhenReady) {
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // When playback reaches the end, it rewinds to the start and stays paused, so the next
            // play starts from 0.
            if (playbackState == Player.STATE_ENDED) {
                activity.player.seekTo(0);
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

    /**
     * Only the two loss cases act. Regaining focus does not restart playback, and the user must
     * press play.
     */
    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        final MutePreviewActivity activity;

        AudioFocusListener(MutePreviewActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange){
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    if(activity.player != null) {
                        activity.player.setPlayWhenReady(false);
                        // This is the activity field, so a player rebuilt later also starts
                        // paused.
                        playWhenReady = false;
                    }
                    break;
            }
        }
    }

    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);

    @Override
    public void onResume() {
        super.onResume();
        // The banner's own lifecycle is forwarded, and a null adView means no banner was created.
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
        // Pausing here keeps the player and its position. Release happens in onBackPressed and
        // onDestroy.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        // A screen closed without the back button (a rotation, the system) lets go here as well.
        releasePlayer();
        // Focus is abandoned after the player is gone, using the same listener instance that
        // requested it.
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    @Override
    public void onBackPressed() {
        // The player is released before super.onBackPressed, so it stops before the activity
        // finishes, and onDestroy's second release does nothing.
        releasePlayer();
        super.onBackPressed();
    }
}
