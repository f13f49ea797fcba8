/*
 * Previews one video in an ExoPlayer and lets the user pick a split point, a playback speed and
 * pitch, or a volume factor, based on the mode string in the launching intent. It then collects
 * output file names in a dialog and starts ProgressActivity with the chosen values. onCreate reads
 * the intent and then runs view setup, player setup, listener wiring and dialog building, in that
 * order. The seek bar listeners write shared fields (splitDuration, speed, pitch and the range
 * baselines), and the dialog's OK button reads them. The player is built once, paused on pause or
 * focus loss, and released on back or destroy.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import android.annotation.SuppressLint;
import android.app.ActionBar;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.velnolin.videoallinoneeditor.videoallinone.model.Video;
import com.velnolin.videoallinoneeditor.videoallinone.utils.Constant;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneEditText;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.io.IOException;

/**
 * The mode is read from fromWhere once in onCreate. Every later branch (labels, dialog icon,
 * validation, intent extras) tests the same string against the three Constant values.
 */
public class SplitVideoPreviewActivity extends AppCompatActivity {
	private SimpleExoPlayer player;
	private SimpleExoPlayerView playerView;
	private DefaultTrackSelector trackSelector;
	private boolean playWhenReady;
	private AudioManager audioManager;
	/**
	 * Both start at 1, the factor PlaybackParameters treats as normal playback. In volume mode,
	 * speed holds the chosen volume factor instead.
	 */
	private float speed = 1, pitch = 1;
	private DataSource.Factory dataSourceFactory;
	private BandwidthMeter bandwidthMeter;
	ImageView backArrow;
	RelativeLayout splitNowButton;
	LinearLayout  pitchLayout;
	CrystalRangeSeekbar speedRangeSeekBar;
	LinearLayout rangeSelectLayout;
	SeekBar rangeSeekBar, speedSeekBar, pitchSeekBar;
	VideoAllInOneTextView toolbarTitle, minValueText, maxValueText, actionButtonText, selectRangeText, speedText, minSpeedText, maxSpeedText, pitchText;
	Dialog saveDialog;
	/**
	 * Split point in rangeSeekBar progress units, whose labels divide by 1000. The value 0 means
	 * no point has been picked yet, and the split button refuses it.
	 */
	int splitDuration = 0;
	/**
	 * The last values released on speedRangeSeekBar. RangeChangeListener compares live drags
	 * against them to decide whether to seek, and a max of 0 means no drag has finished yet.
	 */
	long selectedMinValue = 0, selectedMaxValue = 0;
	Video video;
	String fromWhere;
	AdView adView;
	RelativeLayout adLayout;
	/**
	 * One listener instance serves both requestAudioFocus and abandonAudioFocus, so the abandon
	 * call in onDestroy matches the earlier requests.
	 */
	AudioManager.OnAudioFocusChangeListener audioFocusListener = new SplitVideoPreviewActivity.AudioFocusListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_split_preview);
		// The full-screen ad is only requested while a network is available.
		if (VideoAllInOneApplication.isNetworkAvailable(SplitVideoPreviewActivity.this)) {
			VideoAllInOneApplication.loadFullScreenAd(SplitVideoPreviewActivity.this);
		}
		// The caller must supply both extras: initViews and showSaveDialog read fromWhere and
		// video with no null checks.
		if (getIntent().getExtras() != null) {
			fromWhere = getIntent().getStringExtra(Constant.From_Where);
			video = getIntent().getParcelableExtra("video");

		}
		// The order matters. initViews sets audioManager, bandwidthMeter and dataSourceFactory,
		// which initPlayer uses; the listeners need the views; and showSaveDialog only builds the
		// dialog, which SplitButtonClickListener shows later.
		initViews();
		initPlayer();
		setListeners();
		showSaveDialog();
	}

	@SuppressLint("WrongConstant")
	private void initViews() {
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		playWhenReady = true;
		bandwidthMeter = new DefaultBandwidthMeter();
		// The bandwidth meter is also passed as the transfer listener. This factory feeds the
		// ExtractorMediaSource built in initPlayer.
		dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
		maxValueText = findViewById(R.id.max_value);
		pitchSeekBar = findViewById(R.id.pitchseekbar);
		pitchLayout =  findViewById(R.id.pitch_linear);
		pitchText =  findViewById(R.id.pitch_text);
		minValueText = findViewById(R.id.min_value);
		maxSpeedText =  findViewById(R.id.max_value_speed);
		minSpeedText =  findViewById(R.id.min_value_speed);
		actionButtonText = findViewById(R.id.button_text);
		rangeSeekBar = findViewById(R.id.ranageseekbar);
		speedSeekBar = findViewById(R.id.speedseekbar);
		speedRangeSeekBar =  findViewById(R.id.speed_rangeseekbar);
		backArrow = findViewById(R.id.back_arrow);
		selectRangeText = findViewById(R.id.select_range);
		speedText =  findViewById(R.id.speed_text);
		rangeSelectLayout =  findViewById(R.id.range_select_linear);
		splitNowButton =  findViewById(R.id.split_now_btn);
		// The range bar spans 0 to video.durations. Its listeners cast the reported values to
		// Long, so the bar must report Long values.
		speedRangeSeekBar.setMinStartValue(0);
		speedRangeSeekBar.setMaxValue(video.durations);
		// The duration is divided by 1000 before formatting; for example, 90500 becomes 90.
		maxValueText.setText(VideoAppUtils.formatDurationLabel(this, video.getDuration() / 1000));
		toolbarTitle = findViewById(R.id.toolbar_title);
		// String.matches does a full regular-expression match against each Constant value. If no
		// branch matches, the layout keeps its default visibility and texts.
		if (fromWhere.matches(Constant.splitButton)) {
			toolbarTitle.setText(getResources().getString(R.string.split));
			actionButtonText.setText(getResources().getString(R.string.split));
			speedText.setVisibility(View.GONE);
			selectRangeText.setText(getResources().getString(R.string.select_range));
			maxValueText.setVisibility(View.VISIBLE);
			minValueText.setVisibility(View.VISIBLE);
			// Only split mode sets a maximum on rangeSeekBar, so split points range from 0 to
			// video.durations.
			rangeSeekBar.setMax(video.durations);
			speedSeekBar.setVisibility(View.GONE);

		}
		else if (fromWhere.matches(Constant.speedButton)) {
			toolbarTitle.setText(getResources().getString(R.string.speed));
			rangeSelectLayout.setVisibility(View.VISIBLE);
			actionButtonText.setText(getResources().getString(R.string.speed));
			selectRangeText.setText(getResources().getString(R.string.only_spped));
			rangeSeekBar.setVisibility(View.GONE);
			speedSeekBar.setVisibility(View.VISIBLE);
			speedText.setVisibility(View.VISIBLE);
			speedText.setText("1x");
			maxValueText.setVisibility(View.GONE);
			minValueText.setVisibility(View.GONE);
			pitchLayout.setVisibility(View.GONE);
		}
		else if (fromWhere.matches(Constant.volumeButton)) {
			toolbarTitle.setText(getResources().getString(R.string.volume));
			actionButtonText.setText(getResources().getString(R.string.volume));
			selectRangeText.setText(getResources().getString(R.string.volume));
			rangeSeekBar.setVisibility(View.GONE);
			speedSeekBar.setVisibility(View.VISIBLE);
			speedText.setVisibility(View.VISIBLE);
			speedText.setText("1.0");
			maxValueText.setVisibility(View.GONE);
			minValueText.setVisibility(View.GONE);
		}

		initAdView();

	}
	@SuppressLint("WrongConstant")
	private void initAdView() {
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
	 * Every listener is attached in every mode. Bars hidden in the current mode simply receive no
	 * user input.
	 */
	private void setListeners() {
		backArrow.setOnClickListener(new BackClickListener(this));
		speedRangeSeekBar.setOnRangeSeekbarFinalValueListener(new RangeFinalValueListener(this));
		speedRangeSeekBar.setOnRangeSeekbarChangeListener(new RangeChangeListener(this));
		pitchSeekBar.setOnSeekBarChangeListener(new PitchSeekBarListener());
		speedSeekBar.setOnSeekBarChangeListener(new SpeedSeekBarListener(this));
		rangeSeekBar.setOnSeekBarChangeListener(new SplitSeekBarListener(this));
		splitNowButton.setOnClickListener(new SplitButtonClickListener(this));
	}

	// Maps the seek bar progress to a factor, where progress 50 gives 1.0
	public float getSeekBarValue(SeekBar seekBar) {
		// Progress is shifted by 50 and divided by 100. For example, progress 0 gives 0.5, 50
		// gives 1.0 and 150 gives 2.0; the top value depends on the bar's maximum.
		float finalCValue;
		float cvalue = seekBar.getProgress();
		cvalue += 50;
		finalCValue = cvalue / 100;

		return finalCValue;
	}
	/**
	 * Does nothing once releasePlayer has nulled the player. Speed and pitch always travel
	 * together because one PlaybackParameters carries both.
	 */
	private void applyPlaybackParameters(float speed, float pitch) {
		if (player != null) {
			PlaybackParameters playbackParameters = new PlaybackParameters(speed, pitch);
			player.setPlaybackParameters(playbackParameters);
		}
	}
	@SuppressLint("WrongConstant")

	public void showSaveDialog() {



		// The dialog is built once per activity and reused on each show. Its OK handler branches
		// on the mode and starts ProgressActivity with mode-specific extras.
		saveDialog = new Dialog(SplitVideoPreviewActivity.this, R.style.Dialog);
		saveDialog.setContentView(R.layout.save_file_new_dialog);
		saveDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
		final VideoAllInOneEditText fileNameEdit = saveDialog.findViewById(R.id.file_name);
		final VideoAllInOneEditText fileNameEdit2 = saveDialog.findViewById(R.id.file_name_2);
		VideoAllInOneTextView okButton = saveDialog.findViewById(R.id.ok_btn);
		VideoAllInOneTextView cancelButton = saveDialog.findViewById(R.id.cancel_btn);
		final VideoAllInOneTextView errorMessageText = saveDialog.findViewById(R.id.error_message_text);
		final VideoAllInOneTextView errorMessageText2 = saveDialog.findViewById(R.id.error_message_text2);
		LinearLayout secondFilenameLayout = saveDialog.findViewById(R.id.second_filename_layout);
		ImageView convertImage = saveDialog.findViewById(R.id.convert_image);
		ImageView cancelImage = saveDialog.findViewById(R.id.cancel_image);

		cancelImage.setOnClickListener(new CancelImageClickListener(this));

		// Only split mode shows the second name field, since a split yields two output files.
		if (fromWhere.matches(Constant.splitButton)) {
			convertImage.setImageResource(R.drawable.ic_split);
			secondFilenameLayout.setVisibility(View.VISIBLE);
		} else if (fromWhere.matches(Constant.speedButton)) {
			convertImage.setImageResource(R.drawable.ic_speed);
			secondFilenameLayout.setVisibility(View.GONE);
		} else if (fromWhere.matches(Constant.volumeButton)) {
			convertImage.setImageResource(R.drawable.ic_volume);
			secondFilenameLayout.setVisibility(View.GONE);
		}

		// Both default names come from the video title, and the second appends "_2" before the
		// timestamped name is built.
		fileNameEdit.setText(VideoAppUtils.buildTimestampedName(video.getTitle()));
		fileNameEdit2.setText(VideoAppUtils.buildTimestampedName(video.getTitle() + "_2"));

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first name is checked before the second, so a click with both empty shows
				// only the first error.
				if (fromWhere.matches(Constant.splitButton)) {
					if (fileNameEdit.getText().toString().isEmpty()) {
						errorMessageText.setVisibility(View.VISIBLE);
						VideoAppUtils.clearTextViewOnChange(fileNameEdit, errorMessageText);
					} else if (fileNameEdit2.getText().toString().isEmpty()) {
						errorMessageText2.setVisibility(View.VISIBLE);
						VideoAppUtils.clearTextViewOnChange(fileNameEdit2, errorMessageText2);
					} else {
						// The dialog is dismissed before ProgressActivity starts. splitDuration is
						// sent in the same progress units the split bar uses.
						saveDialog.dismiss();
                     Intent intent = new Intent(SplitVideoPreviewActivity.this, ProgressActivity.class);
						intent.putExtra("file_path", video.getPaths());
						intent.putExtra("video_duration", video.getDuration());
						intent.putExtra("split_duration", splitDuration);
						intent.putExtra("file_name_1", fileNameEdit.getText().toString());
						intent.putExtra("file_name_2", fileNameEdit2.getText().toString());
						intent.putExtra(Constant.From_Where, fromWhere);
						startActivity(intent);
					}
				}
				else if (fromWhere.matches(Constant.speedButton)) {
					// Speed mode needs one non-empty name. It sends the selected range, truncated
					// to int, together with the current speed and pitch.
					if (!fileNameEdit.getText().toString().isEmpty()) {
						saveDialog.dismiss();
						Log.d("Path Song..", "Path Song..pitch.." + pitch);
						Intent intent = new Intent(SplitVideoPreviewActivity.this, ProgressActivity.class);
						intent.putExtra("file_name", fileNameEdit.getText().toString());
						intent.putExtra("file_path", video.getPaths());
						intent.putExtra("video_duration", video.getDuration());
						intent.putExtra("min_value", speedRangeSeekBar.getSelectedMinValue().intValue());
						intent.putExtra("max_value", speedRangeSeekBar.getSelectedMaxValue().intValue());
						intent.putExtra("speed", speed);
						intent.putExtra("pitch", pitch);
						intent.putExtra(Constant.From_Where, fromWhere);
						startActivity(intent);
					} else {
						errorMessageText.setVisibility(View.VISIBLE);
						VideoAppUtils.clearTextViewOnChange(fileNameEdit, errorMessageText);
					}
				}

				else if (fromWhere.matches(Constant.volumeButton)) {
					// Volume mode sends the speed field under the "volume" key; in this mode
					// SpeedSeekBarListener stores the volume factor there.
					if (!fileNameEdit.getText().toString().isEmpty()) {
						saveDialog.dismiss();
						Intent intent = new Intent(SplitVideoPreviewActivity.this, ProgressActivity.class);
						intent.putExtra("file_name", fileNameEdit.getText().toString());
						intent.putExtra("file_path", video.getPaths());
						intent.putExtra("video_duration", video.getDuration());
						intent.putExtra("volume", speed);
						intent.putExtra(Constant.From_Where, fromWhere);
						startActivity(intent);
						// Returning here skips the error display below, which runs only when the
						// name is empty.
						return;
					}
					errorMessageText.setVisibility(View.VISIBLE);
					VideoAppUtils.clearTextViewOnChange(fileNameEdit, errorMessageText);
				}
			}
		});
		cancelButton.setOnClickListener(new CancelClickListener(this));

	}

	@Override
	public void onBackPressed() {
		// The player is released before the activity finishes, and its playWhenReady is saved
		// first.
		releasePlayer();
		super.onBackPressed();
	}

	/**
	 * The null guard keeps a second call from creating a second player. playWhenReady is true from
	 * initViews, so playback starts as soon as the source is prepared.
	 */
	private void initPlayer() {
		if (player == null) {
			audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			playerView = findViewById(R.id.player_view);
			playerView.requestFocus();
			TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
			trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
			player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
			player.addListener(new PlayerEventListener(this));
			playerView.setPlayer(player);
			player.setPlayWhenReady(playWhenReady);
			// The source is built from the video path parsed as a URI. The null handler and
			// listener mean no load events are reported.
			MediaSource videoSource = new ExtractorMediaSource(Uri.parse(video.getPaths()),
					dataSourceFactory, new DefaultExtractorsFactory(), null, null);
			player.prepare(videoSource);
			try {
				MediaExtractor mediaExtractor = new MediaExtractor();
				mediaExtractor.setDataSource(video.getPaths());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Setting player to null makes the later null checks skip it (onPause,
	 * applyPlaybackParameters, focus loss). Because of the guard, a second call from onDestroy
	 * after onBackPressed does nothing.
	 */
	private void releasePlayer() {
		if (player != null) {
			playWhenReady = player.getPlayWhenReady();
			player.release();
			player = null;
			trackSelector = null;
		}
	}

	/**
	 * Only onPlayerStateChanged does work; the other callbacks are empty.
	 */
	class PlayerEventListener implements Player.EventListener {

		final SplitVideoPreviewActivity activity;

		PlayerEventListener(SplitVideoPreviewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

		}

		@Override
		public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {

		}

		@Override
		public void onLoadingChanged(boolean isLoading) {

		}

		@Override
		public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

		}

		@Override
		public void onPlayerStateChanged(boolean playWhenReady, int state) {
			// Focus is requested again on any state change while playWhenReady is true, so playing
			// again after a focus loss takes focus back.
			if (playWhenReady) {
				activity.audioManager.requestAudioFocus(activity.audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			}
			// On STATE_ENDED the player rewinds to 0 and stays paused, so playback does not restart
			// on its own.
			if (state == Player.STATE_ENDED) {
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
		public void onSeekProcessed() {

		}
	}

	/**
	 * This inner class reads and writes the outer activity's fields directly; unlike the other
	 * listeners, it holds no activity reference.
	 */
	class PitchSeekBarListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			float cValue = getSeekBarValue(pitchSeekBar);
			pitchText.setText("" + cValue);
			pitch = cValue;
			// The current speed is kept; only the pitch changes.
			applyPlaybackParameters(speed, pitch);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	/**
	 * Both permanent and transient loss pause playback and clear playWhenReady. Every other
	 * change, gains included, is ignored, so playback does not resume by itself.
	 */
	class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

		final SplitVideoPreviewActivity activity;

		AudioFocusListener(SplitVideoPreviewActivity activity) {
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
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
		// A screen closed without the back button (a rotation, the system) lets go here as well.
		releasePlayer();
		// Focus is given up with the same listener instance used for every request in this
		// activity.
		audioManager.abandonAudioFocus(audioFocusListener);
	}
	/**
	 * Runs continuously while a thumb is dragged. It labels both ends in seconds and seeks to
	 * whichever end moved since the last release. For example, after a release at (0, 30000),
	 * dragging the right thumb to 45000 leaves left equal to 0, so only seekTo(45000) runs.
	 */
	class RangeChangeListener implements OnRangeSeekbarChangeListener {

		final SplitVideoPreviewActivity activity;

		RangeChangeListener(SplitVideoPreviewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void valueChanged(Number minValue, Number maxValue) {
			long left = (Long) minValue;
			long right = (Long) maxValue;
			activity.minSpeedText.setText(VideoAppUtils.formatDurationLabel(activity, left / 1000));
			activity.maxSpeedText.setText(VideoAppUtils.formatDurationLabel(activity, right / 1000));
			if (activity.selectedMinValue != left) {
				// The player is released in onBackPressed or onDestroy and set to null there, so
				// this seek must not run after release.
				activity.player.seekTo(left);
			}
			if (activity.selectedMaxValue != 0 && activity.selectedMaxValue != right) {
				activity.player.seekTo(right);
			}

		}
	}

	/**
	 * Records the values when a drag ends, giving RangeChangeListener its baseline for the next
	 * drag.
	 */
	class RangeFinalValueListener implements OnRangeSeekbarFinalValueListener {

		final SplitVideoPreviewActivity activity;

		RangeFinalValueListener(SplitVideoPreviewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void finalValue(Number minValue, Number maxValue) {
			activity.selectedMinValue = (Long) minValue;
			activity.selectedMaxValue = (Long) maxValue;
		}
	}


	/**
	 * Only dismisses the dialog. Its fields keep their text for the next show.
	 */
	class CancelImageClickListener implements View.OnClickListener {
		final SplitVideoPreviewActivity activity;

		CancelImageClickListener(SplitVideoPreviewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick( View view) {
			activity.saveDialog.dismiss();
		}
	}

	/**
	 * Behaves like CancelImageClickListener, for the dialog's text button.
	 */
	class CancelClickListener implements View.OnClickListener {
		final SplitVideoPreviewActivity activity;

		CancelClickListener(SplitVideoPreviewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick( View view) {
			activity.saveDialog.dismiss();
		}
	}

	/**
	 * Validates the current mode's input, pauses playback so the preview stops behind the dialog,
	 * then shows the save dialog.
	 */
	class SplitButtonClickListener implements View.OnClickListener {

		final SplitVideoPreviewActivity activity;

		SplitButtonClickListener(SplitVideoPreviewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick( View v) {
			if (activity.fromWhere.matches(Constant.splitButton)) {
				// A split point of 0 is refused with an error toast, and the return skips the
				// dialog.
				if (activity.splitDuration == 0) {
					VideoAppUtils.showCustomToast(activity, getResources().getString(R.string.output_split_value_error));
					return;
				}
				// A split point equal to the full duration is refused as well. For example, with a
				// 60000 duration, progress 60000 shows an error, while 59000 opens the dialog.
				if (activity.splitDuration == activity.video.getDuration()) {
					VideoAppUtils.showCustomToast(activity, getResources().getString(R.string.error_omit_end));
				} else {
					if (activity.player != null) {
						activity.player.setPlayWhenReady(false);
					}
					activity.saveDialog.show();
				}

			}
			else if (activity.fromWhere.matches(Constant.speedButton)) {
				if (activity.speed == 0) {
					VideoAppUtils.showCustomToast(activity, getResources().getString(R.string.output_speed_value_error));
				} else {
					if (activity.player != null) {
						activity.player.setPlayWhenReady(false);
					}
					activity.saveDialog.show();
				}
			}
			else if (fromWhere.matches(Constant.volumeButton)) {
				if (activity.player != null) {
					activity.player.setPlayWhenReady(false);
				}
				activity.saveDialog.show();
			}
		}
	}

	/**
	 * Routes through onBackPressed so the player is released before the activity finishes.
	 */
	class BackClickListener implements View.OnClickListener {

		final SplitVideoPreviewActivity activity;

		BackClickListener(SplitVideoPreviewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onBackPressed();
		}
	}

	/**
	 * The bar's progress is the split point. Each change seeks the preview there and labels it in
	 * seconds; for example, progress 12345 is passed as 12.
	 */
	class SplitSeekBarListener implements SeekBar.OnSeekBarChangeListener {
		final SplitVideoPreviewActivity activity;

		SplitSeekBarListener(SplitVideoPreviewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			activity.splitDuration = progress;
			activity.player.seekTo(progress);
			activity.minValueText.setText(VideoAppUtils.formatDurationLabel(activity, progress / 1000));
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	}

	/**
	 * In speed mode, each change applies at once through applyPlaybackParameters. In volume mode,
	 * the factor is only stored and labelled while dragging, then applied when the touch ends. For
	 * example, progress 100 shows 1.5x in speed mode.
	 */
	class SpeedSeekBarListener implements SeekBar.OnSeekBarChangeListener {

		final SplitVideoPreviewActivity activity;

		SpeedSeekBarListener(SplitVideoPreviewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			float cValue = getSeekBarValue(speedSeekBar);
			if (fromWhere.matches(Constant.speedButton)) {
				speedText.setText(cValue + "x");
				speed = cValue;
				applyPlaybackParameters(speed, pitch);
			}
			else if (fromWhere.matches(Constant.volumeButton)) {
				speedText.setText("" + cValue);
				speed = cValue;
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (fromWhere.matches(Constant.volumeButton)) {
				// The volume is the mapped factor shown in speedText, so progress 50 gives 1.0.
				player.setVolume(getSeekBarValue(seekBar));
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
		// The banner is paused along with the activity, and resumed in onResume.
		if (adView != null) {
			adView.pause();
		}
		if (player != null) {
			// Pausing here keeps the video from playing while the activity is not in the
			// foreground. The player itself stays alive until back is pressed or the screen is
			// destroyed.
			player.setPlayWhenReady(false);
		}
	}
}
