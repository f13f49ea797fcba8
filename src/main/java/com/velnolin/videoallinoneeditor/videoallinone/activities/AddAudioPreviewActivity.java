/*
 * Previews a chosen video with ExoPlayer next to details of a chosen song, then asks for an output
 * file name and passes everything to ProgressActivity. The intent extras read in onCreate drive
 * the whole screen. initViews builds the player over video_path, and reads the song's extension,
 * length, artist and base name through MediaMetadataRetriever and FilenameUtils. It also picks the
 * button and title text from from_where. The player is paused on pause, on audio focus loss and
 * before the save dialog, and released on back press or destroy, while a banner ad is attached
 * when a network is available.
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
import android.widget.CheckBox;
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
import com.velnolin.videoallinoneeditor.videoallinone.utils.Constant;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneEditText;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.io.IOException;

import org.apache.commons.io.FilenameUtils;

public class AddAudioPreviewActivity extends AppCompatActivity {


    private String fromWhere;
    private Bundle bundles;
    private String videoPath;
    private String songPath;
    /**
     * Compared directly with the song length in milliseconds from getDuration, so it must arrive
     * in the same unit for the loop decision to be meaningful.
     */
    private int videoDuration;
    //Exoplayer
    private DefaultTrackSelector trackSelector;
    /**
     * Starts true in initViews and is applied when the player is created; the focus listener sets
     * it false on loss, and releasePlayer overwrites it with the player's last state.
     */
    private boolean playWhenReady;
    private DataSource.Factory dataSourcefactory;
    private BandwidthMeter bandwidthmeter;
    private SimpleExoPlayer simpleexoplayer;
    private Timeline.Window window;
    private SimpleExoPlayerView playerView;
    private AudioManager audiomanager;
    private ImageView back_arrow;
    private RelativeLayout cut_now_layout;
    private CheckBox loop_checkbox;
    private AdView adview;
    private RelativeLayout adLayout;
    private VideoAllInOneTextView button_text,add_song_formate_text,add_song_duration_text,add_song_path,toolbar_title,add_artist_name,add_song_name;

    /** Listener for audio focus changes*/
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_music_preview);


        //region Get Intent value
        bundles=getIntent().getExtras();

        // initViews reads these four fields, so they are filled here before it is called.
        if (bundles != null){

            fromWhere = bundles.getString("from_where");
            videoPath = bundles.getString("video_path");
            songPath = bundles.getString("song_path");
            videoDuration = bundles.getInt("video_duration");
        }
        //endregion
        initViews();
        setClickListeners();
       // The full-screen ad is only preloaded here, and only when a network is available.
       if (VideoAllInOneApplication.isNetworkAvailable(this))
            VideoAllInOneApplication.loadFullScreenAd(this);
    }

    @SuppressLint("WrongConstant")
    private void initViews() {


        audiomanager= (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        playWhenReady=true;
        bandwidthmeter=new DefaultBandwidthMeter();
        cut_now_layout=findViewById(R.id.cut_now_layout);
        button_text=findViewById(R.id.button_text);
        back_arrow=findViewById(R.id.back_arrow);
        add_song_formate_text=findViewById(R.id.add_song_formate_text);
        add_song_duration_text=findViewById(R.id.add_song_duration_text);
        add_song_path=findViewById(R.id.add_song_path);
        add_artist_name=findViewById(R.id.add_artist_name);
        loop_checkbox=findViewById(R.id.loop_checkbox);
        add_song_name=findViewById(R.id.add_song_name);
        toolbar_title=findViewById(R.id.toolbar_title);
        // The bandwidth meter is cast to TransferListener, so it must be created above; initPlayer
        // below reads this factory, which is why it is built before initPlayer is called.
        dataSourcefactory=new DefaultDataSourceFactory(this,Util.getUserAgent(this,"mediaPlayerSample"),(TransferListener)bandwidthmeter);
        window=new Timeline.Window();
        initPlayer();
        add_song_formate_text.setText(VideoAppUtils.getFileExtension(songPath));
        //fetches in milli second
        int duration = getDuration(songPath);
        // Duration is in milliseconds and integer division drops the remainder, e.g. 90500 ms
        // gives a 90 second label; a failed read gives 0.
        add_song_duration_text.setText(VideoAppUtils.formatDurationLabel(this,(duration/1000)));
        add_song_path.setText(songPath);
        // The loop option is offered only when the song is shorter than the video, e.g. a 30000 ms
        // song against 60000 shows it. A song whose length could not be read counts as 0 and so
        // also shows it.
        if (duration < videoDuration){
            loop_checkbox.setVisibility(View.VISIBLE);
        } else {
            loop_checkbox.setVisibility(View.GONE);
        }
        String artist_name =getArtist(songPath);
        // A missing or empty artist tag falls back to the app name.
        if (artist_name == null)
            add_artist_name.setText(getResources().getString(R.string.app_name));
        else if (artist_name.isEmpty()){
            add_artist_name.setText(getResources().getString(R.string.app_name));
        }
        else
            add_artist_name.setText(getArtist(songPath));
        // song name
        add_song_name.setText(getSongName(songPath));
        // Only the two button constants set texts; any other from_where value leaves the layout's
        // own text.
        if (fromWhere.equals(Constant.add_musicButton)){
            button_text.setText(getResources().getString(R.string.add_music));
            toolbar_title.setText(getResources().getString(R.string.add_music));
        }else if (fromWhere.equals(Constant.replace_audioButton)){
            button_text.setText(getResources().getString(R.string.replace_audio));
            toolbar_title.setText(getResources().getString(R.string.replace_audio));
        }
        loadAd();
    }

    /**
     * @param song_path  get  artist name of provided song
     **/

    public static String getArtist(String song_path){
        // extractMetadata gives null when the file has no artist tag, and any exception from
        // opening the path is also turned into null.
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(song_path);
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            retriever.release();
            return artist;
        }catch (Exception e){
            return null;
        }

    }
    /**
     * @param song_path  get  duration in milliseconds of provided song
     **/
    public static int getDuration(String song_path){
        // Any failure, including a missing duration tag that makes parseInt throw, is caught and
        // returned as 0, so callers see an unreadable file as a zero-length one.
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(song_path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            return Integer.parseInt(duration);
        }catch (Exception e){
            return 0;
        }

    }
    /**
     * @param songPath get song Name from song path using "FilenameUtils.getBaseName(path)"
     * @return song name
     **/

    private String getSongName(String songPath) {
        // getBaseName strips the directory and the last extension, e.g. a/b/song.mp3 gives song;
        // it is also used on the video path to build the default output name.
        return FilenameUtils.getBaseName(songPath);
    }

    /**
     * Initialize the exoplayer
     */

    private void initPlayer() {

        // The null check stops a second call from creating another player while one exists;
        // releasePlayer resets the field to null.
        if (simpleexoplayer == null) {

            // Focus is requested as a transient gain on the music stream before playback;
            // AudioFocusListener pauses on loss and onDestroy abandons it with the same listener
            // object.
            audiomanager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();
            TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthmeter);
            trackSelector=new DefaultTrackSelector(trackSelectionFactory);
            // create simple instance for exoplayer
            simpleexoplayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
            simpleexoplayer.addListener(new PlayerEventListener());
            playerView.setPlayer(simpleexoplayer);
            // With playWhenReady true, playback begins as soon as prepare below has buffered
            // enough of the video.
            simpleexoplayer.setPlayWhenReady(playWhenReady);
            // The video is read through the factory built in initViews; the two trailing nulls
            // leave out the event handler and event listener.
            ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(videoPath), dataSourcefactory, new DefaultExtractorsFactory(), null, null);

            simpleexoplayer.prepare(mediaSource);
            try {
                MediaExtractor mExtractor = new MediaExtractor();
                mExtractor.setDataSource(videoPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reacts only to player state changes; every other callback is empty.
     */
    class PlayerEventListener implements Player.EventListener{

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
            // The parameter shadows the activity field of the same name; each time the player is
            // set to play, focus is requested again, so playback resumed after a loss takes focus
            // back.
            if (playWhenReady == true){
                audiomanager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            if (playbackState==Player.STATE_IDLE){
                //On idle --> rewind to zero duration.
                simpleexoplayer.seekTo(0);
                //disable shuffle mode
                simpleexoplayer.setShuffleModeEnabled(false);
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

    /*
     * Release exoplayer.
     */
    private void releasePlayer() {
        // The null check makes the second call, from onBackPressed and then onDestroy, do nothing;
        // the last play state is saved before the player is dropped.
        if (simpleexoplayer != null) {
            playWhenReady=simpleexoplayer.getPlayWhenReady();
            simpleexoplayer.release();
            simpleexoplayer = null;
            trackSelector = null;
        }
    }
    /*
     * Pause exoplayer.
     */
    private void pausePlayer() {
        if(simpleexoplayer!=null){
            // Only clears play-when-ready; the player and its position are kept, so setting it
            // back to true continues from the same point.
            simpleexoplayer.setPlayWhenReady(false);
        }
    }

    /*
    *  Set click listeners
    * */
    private void setClickListeners() {
        back_arrow.setOnClickListener(new BackClickListener(this));
        cut_now_layout.setOnClickListener(new CutNowClickListener(this));
    }

    @Override
    public void onBackPressed() {
        // Release runs before super so the audio stops before the activity finishes.
        releasePlayer();
        super.onBackPressed();
    }

    /**
     * click on cut now button
     * */
    static class CutNowClickListener implements View.OnClickListener{

        final AddAudioPreviewActivity activity;

        CutNowClickListener(AddAudioPreviewActivity activity){
            this.activity = activity;
        }


        @Override
        public void onClick(View v) {
            // Playback is paused first so the video stays still while the name dialog is open.
            activity.pausePlayer();
            activity.showSaveDialog();
        }
    }

    /**
     * back arrow click to go back
     */
    static class BackClickListener implements View.OnClickListener{

        final AddAudioPreviewActivity activity;

        public BackClickListener(AddAudioPreviewActivity activity) {
            this.activity = activity;
        }


        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }
    }

    /**
     * Asks for the output file name and, once it is non-empty, starts ProgressActivity with the
     * extras this screen received plus file_name and is_loop.
     */
    private void showSaveDialog() {
        //Make new dialog with style
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        //set layout for dialog
        dialog.setContentView(R.layout.save_file_new_dialog);
        // Taps outside don't close it; the cancel image, the cancel button and a non-empty OK do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //find views
        final VideoAllInOneTextView ok_btn = dialog.findViewById(R.id.ok_btn);
        final VideoAllInOneTextView cancel_btn = dialog.findViewById(R.id.cancel_btn);
        final VideoAllInOneTextView error_message_text = dialog.findViewById(R.id.error_message_text);

        //edit text to set new file name
       final  VideoAllInOneEditText file_name = dialog.findViewById(R.id.file_name);
        //cancel image
        ImageView cancel_image = dialog.findViewById(R.id.cancel_image);
        ImageView convert_image = dialog.findViewById(R.id.convert_image);
        // matches treats the constant as a regular expression over the whole string; any value
        // other than the add-music constant gets the change-audio icon.
        if (fromWhere.matches(Constant.add_musicButton)){
            convert_image.setImageResource(R.drawable.ic_addaudio);
        } else {
            convert_image.setImageResource(R.drawable.ic_changeaudio);
        }
        //set click listener on cancel image
        cancel_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // get video file name
        String videoName = getSongName(videoPath);
        // set default file name based on the video name
        file_name.setText(VideoAppUtils.buildTimestampedName(videoName));

        //set click listener on ok button
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
              String new_file_name = file_name.getText().toString();
              // An empty name keeps the dialog open, shows the error text and hands both views to
              // clearTextViewOnChange before returning without starting anything.
              if (new_file_name.isEmpty()){

                  error_message_text.setVisibility(View.VISIBLE);
                  VideoAppUtils.clearTextViewOnChange(file_name,error_message_text);
                  return;
              }
              dialog.dismiss();
                //get the status for loop
                boolean isloop_checked = loop_checkbox.isChecked();
              // The checkbox state is read even while it is hidden, as it is when the song is not
              // shorter than the video.
              Intent intent = new Intent(getApplicationContext(), ProgressActivity.class);
              intent.putExtra("from_where", fromWhere);
              intent.putExtra("file_name", new_file_name);
              intent.putExtra("video_path", videoPath);
              intent.putExtra("video_duration" , videoDuration);
              intent.putExtra("song_path", songPath);
              intent.putExtra("is_loop" , isloop_checked);
              startActivity(intent);

            }
        });

        //set click listener on cancel button
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        //show dialog box instance
        dialog.show();
    }

    @SuppressLint("WrongConstant")
    private void loadAd() { //load Ad
        adLayout = findViewById(R.id.addlayout);
        // The banner is added only with a network and a non-null ad; removeAllViews first leaves
        // it as the layout's sole child, and add_linear is made visible only in that case.
        if (VideoAllInOneApplication.isNetworkAvailable(this)){
            adview = VideoAllInOneApplication.createBannerAd(this);
            if (adview != null){
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.removeAllViews();
                adLayout.addView(adview);
            }
        }

    }

    @Override
    public void onResume() {
        // adview stays null when no banner was created, so every lifecycle call on it is guarded.
        if (adview != null)
            adview.resume();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pausing keeps the player and only stops output. Release happens on back press or destroy.
        pausePlayer();
        if (adview != null)
            adview.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adview != null)
            adview.destroy();
        // A screen closed without the back button (a rotation, the system) lets go here as well.
        releasePlayer();
        // Focus is abandoned after the player is released, using the same listener object that
        // every request passed.
        audiomanager.abandonAudioFocus(audioFocusListener);
        super.onDestroy();
    }


    /**
     * Created once as a field, so the same listener object is given to every focus request and to
     * abandonAudioFocus.
     */
    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        final AddAudioPreviewActivity activity;

        AudioFocusListener(AddAudioPreviewActivity activity){
            this.activity = activity;
        }

        //on Audio Focus Change
        @Override
        public void onAudioFocusChange(int focusChange) {
            // pause player on focus loss
            //On Audio change such as in call etc.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // Both transient and permanent loss pause playback and store false in the field as
                // well; regaining focus does nothing here, so playback does not restart by itself.
                if( activity.simpleexoplayer != null){
                    activity.simpleexoplayer.setPlayWhenReady(false);
                    activity.playWhenReady = false;
                }
            }
        }

    }
}
