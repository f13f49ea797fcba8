/*
 * Previews one or two finished videos passed in by intent. Each card shows the file name, size,
 * duration text and a frame thumbnail, and one ExoPlayer view plays whichever clip the user picks.
 * onCreate reads the path and duration extras (two of each in split mode, one otherwise), then
 * initViews fills the cards, prepares the first clip through initPlayer and adds a banner through
 * initAd; only after that are button listeners attached. Play buttons send avi and flv files to
 * another app, while other formats replace the shared player's source. Losing audio focus pauses
 * playback.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;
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
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.utils.Constant;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;
import com.velnolin.videoallinoneeditor.videoallinone.view.SelectableRoundedImageView;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.io.File;

public class PlayPreviewActivity extends AppCompatActivity {

    private MediaExtractor mediaExtractor;
    /**
     * Set whenever extras are present; initViews reads it at once, so it must not be null by then.
     */
    private String firstPath;
    /**
     * Only filled in split mode; otherwise it stays null, which the share and play listeners for
     * the second card check before acting.
     */
    private String secondPath;
    private LinearLayout firstPreviewLayout;
    private LinearLayout secondPreviewLayout;
    private FloatingActionButton shareFirstButton;
    private FloatingActionButton shareSecondButton;
    private ImageView backArrow;
    /**
     * The From_Where extra; it is tested with String.matches, so each Constant value it is
     * compared with is treated as a regular expression.
     */
    private String fromWhere;
    private VideoAllInOneTextView firstNameView;
    private VideoAllInOneTextView firstSizeView;
    private VideoAllInOneTextView firstDurationView;
    private VideoAllInOneTextView firstFormatView;
    private VideoAllInOneTextView secondNameView;
    private VideoAllInOneTextView secondSizeView;
    private VideoAllInOneTextView secondDurationView;
    private VideoAllInOneTextView secondFormatView;
    private SelectableRoundedImageView firstAlbumImage;
    private SelectableRoundedImageView secondAlbumImage;
    /**
     * Duration texts arrive already formatted in the extras and are shown as they are, without
     * being computed here.
     */
    private String firstDuration;
    private String secondDuration;
    private SimpleExoPlayerView playerView;
    private SimpleExoPlayer player;
    private BandwidthMeter bandwidthMeter;
    private DataSource.Factory dataSourceFactory;
    private DefaultTrackSelector trackSelector;
    private AudioManager audioManager;
    /**
     * One listener instance serves every request and the abandon call in onDestroy, since
     * AudioManager matches focus requests by listener object.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);
    private LinearLayout playerLayout;
    private AdView adView;
    private FloatingActionButton playFirstButton;
    private FloatingActionButton playSecondButton;
    private RelativeLayout adContainer;
    private boolean isAdShown;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interstitialAd = VideoAllInOneApplication.showFullScreenAd();
        setContentView(R.layout.activity_play_now);
        if (getIntent().getExtras() != null) {
            fromWhere = getIntent().getStringExtra(Constant.From_Where);
            // Split mode carries two results under the keys play_path/video_duration and
            // play_path_1/video_duration_2.
            if (fromWhere.matches(Constant.splitButton)) {
                firstPath = getIntent().getStringExtra("play_path");
                secondPath = getIntent().getStringExtra("play_path_1");
                firstDuration = getIntent().getStringExtra("video_duration");
                secondDuration = getIntent().getStringExtra("video_duration_2");
            } else {
                firstPath = getIntent().getStringExtra("play_path");
                firstDuration = getIntent().getStringExtra("video_duration");
            }
        }
        // initViews must run first: it looks up the buttons that setClickListeners wires, and it
        // creates the player the play listeners use.
        initViews();
        setClickListeners();
    }

    /**
     * Builds a file Uri below API 24 and a FileProvider content Uri from 24 on, then reads the
     * duration metadata, which is a string of milliseconds, e.g. "83500" gives 83500L. If the key
     * is absent, extractMetadata returns null and Long.parseLong throws NumberFormatException.
     */
    public long getVideoDurationMs(String filePath) throws java.io.IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Uri finalUri;
        if (Build.VERSION.SDK_INT < 24) {
            finalUri = Uri.fromFile(new File(filePath));
        } else {
            finalUri = FileProvider.getUriForFile(PlayPreviewActivity.this, VideoAppUtils.fileProviderAuthority, new File(filePath));

        }
        retriever.setDataSource(PlayPreviewActivity.this, finalUri);
        long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        retriever.release();
        return duration;
    }

    @SuppressLint({"WrongConstant", "RestrictedApi"})
    public void initViews() {
        backArrow = findViewById(R.id.back_arrow);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        bandwidthMeter = new DefaultBandwidthMeter();
        // Shared by every ExtractorMediaSource built here; DefaultBandwidthMeter implements
        // TransferListener, which is what makes this cast valid.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        playFirstButton = findViewById(R.id.play_video);
        playSecondButton = findViewById(R.id.play_video2);
        shareFirstButton = findViewById(R.id.share_video);
        shareSecondButton = findViewById(R.id.share_video_2);
        firstNameView = findViewById(R.id.video_name);
        firstSizeView = findViewById(R.id.video_size);
        firstDurationView = findViewById(R.id.duration_text_preview);
        firstFormatView = findViewById(R.id.format_text_preview);
        secondNameView = findViewById(R.id.video_name_2);
        secondSizeView = findViewById(R.id.video_size2);
        secondDurationView = findViewById(R.id.duration_text_preview_2);
        secondFormatView = findViewById(R.id.format_text_preview2);
        firstAlbumImage = findViewById(R.id.album_image);
        secondAlbumImage = findViewById(R.id.album_image2);
        playerLayout = findViewById(R.id.player_layout);
        firstPreviewLayout = findViewById(R.id.preview_layout);
        secondPreviewLayout = findViewById(R.id.preview_layout_2);
        firstNameView.setText(firstPath.substring(firstPath.lastIndexOf("/") + 1, firstPath.lastIndexOf(".")));
        File firstFile = new File(firstPath);
        // File.length returns 0 for a missing file, so such a file shows the empty text that
        // formatSize gives for small sizes.
        firstSizeView.setText(formatSize(firstFile.length()));
        firstDurationView.setText(firstDuration);
        firstFormatView.setText(VideoAppUtils.getFileExtension(firstPath));
        loadThumbnail(firstAlbumImage, firstPath);
        if (fromWhere.matches(Constant.my_creationButton)) {
            firstPreviewLayout.setVisibility(View.GONE);
        }
        firstPreviewLayout.setVisibility(View.VISIBLE);
        // The second card is filled with name and size only in split mode; in every other mode it
        // is hidden.
        if (fromWhere.matches(Constant.splitButton)) {
            secondPreviewLayout.setVisibility(View.VISIBLE);
            secondNameView.setText(secondPath.substring(secondPath.lastIndexOf("/") + 1, secondPath.lastIndexOf(".")));
            secondSizeView.setText(formatSize(new File(secondPath).length()));
        } else {
            secondPreviewLayout.setVisibility(View.GONE);
        }
        secondDurationView.setText(secondDuration);
        secondFormatView.setText(VideoAppUtils.getFileExtension(secondPath));
        playFirstButton.setVisibility(View.VISIBLE);
        playSecondButton.setVisibility(View.VISIBLE);
        loadThumbnail(secondAlbumImage, secondPath);
        // Needs audioManager, bandwidthMeter and dataSourceFactory, which are set above, and
        // firstPath, which onCreate sets.
        initPlayer();
        initAd();
    }

    /**
     * Sizes above 1 KB are shown in KB and above 1 MB in MB. A size of 1 KB or less, or exactly
     * 1 MB, gets null, which leaves the view text empty.
     */
    private String formatSize(long size) {
        float fileSize = size;
        if (fileSize > 1024f) {
            if (fileSize < 1048576f) {
                // Example: 2,048 bytes gives 2.0, so "2 KB"; 1,536 bytes gives 1.5, which rounds
                // to "2 KB".
                int fileSizeInKB = Math.round(fileSize / 1024f);
                return fileSizeInKB + " KB";
            }
        }
        if (fileSize > 1048576f) {
            // Example: 5,242,880 bytes gives 5.0, so "5 MB"; 1,572,864 bytes gives 1.5, which
            // rounds to "2 MB".
            int fileSizeInMB = Math.round(fileSize / 1048576f);
            return fileSizeInMB + " MB";
        }
        return null;
    }

    private void loadThumbnail(SelectableRoundedImageView albumImage, String path) {
        // Glide decodes one video frame as the thumbnail. VideoBitmapDecoder takes the frame time
        // in microseconds, so 1000 * 1000 * 6 asks for the frame six seconds in. The default image
        // is shown while loading.
        Glide.with(this)
                .load(path)
                .asBitmap()
                .videoDecoder(new FileDescriptorBitmapDecoder(new VideoBitmapDecoder(1000 * 1000 * 6), Glide.get(this).getBitmapPool(), DecodeFormat.PREFER_ARGB_8888))
                .placeholder(R.drawable.ic_default_image)
                .placeholder(R.drawable.ic_default_image)
                .into(albumImage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adView is null when there was no network or the banner could not be created, so both
        // lifecycle calls skip it then.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing keeps the player and its position; only back press and onDestroy release it.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner must be destroyed here to free its resources, as must the player and the
        // audio focus, however the screen is left.
        releasePlayer();
        audioManager.abandonAudioFocus(audioFocusListener);
        if (adView != null) {
            adView.destroy();
        }

    }


    @SuppressLint("WrongConstant")
    private void initAd() {
        adContainer = this.findViewById((R.id.addlayout));
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            adView = VideoAllInOneApplication.createBannerAd(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        }
    }

    /**
     * The null check means a player is built once per activity. The first clip is prepared but not
     * started: playWhenReady stays false until a play button sets it.
     */
    public void initPlayer() {
        if (player == null) {
            // request audio focus for playback
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();
            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
            player.addListener(new PlayerEventListener(this));
            playerView.setPlayer(player);
            try {
                // Uri.parse on a bare path gives a Uri with no scheme, which ExoPlayer's
                // DefaultDataSource reads as a local file. The null handler and listener mean no
                // media source events are reported.
                player.prepare(new ExtractorMediaSource(Uri.parse(firstPath), dataSourceFactory, new DefaultExtractorsFactory(), null, null));
                MediaExtractor mExtractor = new MediaExtractor();
                mExtractor.setDataSource(firstPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Of all the callbacks, only onPlayerStateChanged does any work; the rest are left empty.
     */
    class PlayerEventListener implements Player.EventListener {
        final PlayPreviewActivity activity;

        PlayerEventListener(PlayPreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Focus is asked for again each time a state change arrives with playWhenReady set,
            // because AudioFocusListener may have paused playback after an earlier loss.
            if (playWhenReady) {
                // restore the audio focus
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // When the player drops back to STATE_IDLE, for example after a playback error, it is
            // rewound to the start and told to play again.
            if (playbackState == Player.STATE_IDLE) {
                player.seekTo(0);
                player.setPlayWhenReady(true);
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
        public void onPositionDiscontinuity(int sinceManifestPeriodCount) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onSeekProcessed() {

        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }
    }

    private void releasePlayer() {
        // The null check lets both onBackPressed and onDestroy call this; whichever runs second
        // does nothing.
        if (player != null) {
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    /**
     * Both share and both play buttons get listeners even when the second card is hidden; the
     * second-card listeners guard against a null secondPath themselves.
     */
    public void setClickListeners() {
        playFirstButton.setOnClickListener(new PlayFirstVideoClickListener());
        playSecondButton.setOnClickListener(new PlaySecondVideoClickListener());
        backArrow.setOnClickListener(new BackClickListener());
        shareFirstButton.setOnClickListener(new ShareFirstVideoClickListener());
        shareSecondButton.setOnClickListener(new ShareSecondVideoClickListener());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back navigation releases the player at once; onDestroy releases it on any other way out.
        releasePlayer();
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Going through onBackPressed makes the on-screen arrow release the player the same
            // way the system back key does.
            onBackPressed();
        }
    }

    class ShareSecondVideoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Outside split mode secondPath is null, so this button does nothing there.
            if (secondPath != null) {
                VideoAppUtils.shareVideo(PlayPreviewActivity.this, secondPath);
            }
        }
    }

    class ShareFirstVideoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (firstPath != null) {
                VideoAppUtils.shareVideo(PlayPreviewActivity.this, firstPath);
            }
        }
    }

    class PlayFirstVideoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // avi and flv files are opened in another app through ACTION_VIEW, after which this
            // screen finishes; every other format is played in place.
            if (firstPath != null) {
                try {
                    String extension = VideoAppUtils.getFileExtension(firstPath);
                    // The extension is compared case-sensitively with lower-case "avi" and "flv".
                    if (extension.equals("avi") || extension.equals("flv")) {
                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri videoUri;
                        // The same API 24 split as in getVideoDurationMs: a file Uri before N, a
                        // FileProvider content Uri from N on.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            videoUri = Uri.fromFile(new File(firstPath));
                        } else {
                            videoUri = FileProvider.getUriForFile(PlayPreviewActivity.this, VideoAppUtils.fileProviderAuthority, new File(firstPath));
                        }
                        intent.setDataAndType(videoUri, "video/*");
                        startActivity(intent);
                        finish();
                    } else {
                        // prepare swaps out whatever the shared player held. The two play buttons
                        // therefore switch one player view between the clips, and each press
                        // starts from the beginning.
                        player.prepare(new ExtractorMediaSource(Uri.parse(firstPath), dataSourceFactory, new DefaultExtractorsFactory(), null, null));
                        mediaExtractor = new MediaExtractor();
                        mediaExtractor.setDataSource(firstPath);
                        if (player != null) {
                            player.setPlayWhenReady(true);
                        }
                    }
                } catch (Exception e) {

                    // Covers FileProvider rejecting the path, no app handling the view intent, and
                    // MediaExtractor failing to open the file; each is only logged.
                    e.printStackTrace();
                }
            }
        }
    }

    class PlaySecondVideoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Mirrors PlayFirstVideoClickListener for secondPath, which is set only in split mode.
            if (secondPath != null) {
                try {
                    String extension = VideoAppUtils.getFileExtension(secondPath);
                    if (extension.equals("avi") || extension.equals("flv")) {
                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri videoUri;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            videoUri = Uri.fromFile(new File(secondPath));
                        } else {
                            videoUri = FileProvider.getUriForFile(PlayPreviewActivity.this, VideoAppUtils.fileProviderAuthority, new File(secondPath));
                        }
                        intent.setDataAndType(videoUri, "video/*");
                        startActivity(intent);
                        finish();
                    } else {
                        player.prepare(new ExtractorMediaSource(Uri.parse(secondPath), dataSourceFactory, new DefaultExtractorsFactory(), null, null));
                        mediaExtractor = new MediaExtractor();
                        mediaExtractor.setDataSource(secondPath);
                        if (player != null) {
                            player.setPlayWhenReady(true);
                        }
                    }
                } catch (Exception e) {
                    // Errors from FileProvider, startActivity or MediaExtractor on the second path
                    // are only logged, as for the first.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Pauses on transient or permanent focus loss but never resumes on regain; playback restarts
     * only when play is pressed again. AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK is not handled, so
     * playback continues when asked only to duck.
     */
    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        final PlayPreviewActivity activity;

        AudioFocusListener(PlayPreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                    || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // Pause playback
                if (activity.player != null) {
                    // setPlayWhenReady(false) pauses without resetting the position or releasing
                    // the player.
                    activity.player.setPlayWhenReady(false);
                }
            }
        }
    }
}
