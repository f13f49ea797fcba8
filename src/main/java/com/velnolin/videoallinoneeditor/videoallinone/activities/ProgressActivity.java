/*
 * Runs one media-editing job, chosen by the From_Where extra, as FFmpeg commands and shows their
 * progress. onCreate copies that job's extras into fields, binds the views, loads the FFmpeg
 * binary and calls dispatchAction, which calls one job method after the storage permission check
 * on Marshmallow and later. Each job method picks an unused output path and passes a command to
 * runFfmpegCommand, whose ExecuteProgressHandler updates the progress display, registers the
 * result in MediaStore and opens a preview. The reverse job instead chains several commands
 * through temp directories, kept in shared fields, before its final concat reaches that same
 * handler.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdView;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.model.Video;
import com.velnolin.videoallinoneeditor.videoallinone.permission.PermissionCallback;
import com.velnolin.videoallinoneeditor.videoallinone.permission.VideoAllInOne;
import com.velnolin.videoallinoneeditor.videoallinone.utils.Command;
import com.velnolin.videoallinoneeditor.videoallinone.utils.Constant;
import com.velnolin.videoallinoneeditor.videoallinone.utils.EffectCommand;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoCommand;
import com.velnolin.videoallinoneeditor.videoallinone.view.CircularSeekBar;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

/**
 * A single activity instance holds all job state in fields: onCreate fills the ones its job needs,
 * the job method reads them and may rewrite fileName, outputPath and videoDuration, and the FFmpeg
 * callbacks read them again. Fields a job does not use keep their defaults.
 */
public class ProgressActivity extends AppCompatActivity {

    /**
     * Set only for the watermark job, from the image_path extra, and passed to the overlay
     * command.
     */
    private String imagePath = "";
    private LinearLayout progressBarLayout;
    private AdView adView;
    private RelativeLayout addLayout;
    private LinearLayout progressLayout;
    private VideoAllInOneTextView progressText;
    private CircularSeekBar seekBar;
    private ProgressBar progressBar;
    private ImageView backArrow;

    private String fileName;
    /**
     * Selects the job. Every branch compares it with String.matches, so each Constant value is
     * used as a regular expression that must match the whole string.
     */
    private String fromWhere = "";
    private String inputPath;
    private String outputPath;
    /**
     * Second output file of the split job. The success handler registers it next to outputPath.
     */
    private String outputPath2;
    /**
     * Only the convert and video-to-audio jobs set this. Other jobs keep the empty default, so the
     * avi, flv and flac checks in onProcessFinished are false for them and they always open
     * PlayPreviewActivity.
     */
    private String outputFormat = "";
    /**
     * Expected length of the output in milliseconds. It is the denominator of the progress
     * percentage, and onProcessFinished divides it by 1000 for the duration label. Several job
     * methods replace the input length with the length of the output they produce.
     */
    private long videoDuration = 0;
    /**
     * Position in fileList of the reversed segment being converted to .ts. It starts at 0 and only
     * grows, and IntermediateHandler compares it with fileList.size() to know when every part is
     * done.
     */
    private int currentIndex = 0;
    /**
     * Set by the reverse-chain failure handlers and read by onBackPressed, where it decides
     * whether the reverse job leaves without the cancel dialog.
     */
    private boolean hasFailed = false;
    /**
     * Absolute paths of the reversed segments in playback order, built by concatReversedSegments
     * and walked one at a time through currentIndex.
     */
    ArrayList<String> fileList = new ArrayList<>();
    private boolean isLoop = false;
    /**
     * minRange and maxRange are start and end positions read with getLong for cut, omit and
     * watermark. CutVideo and OmitVideo derive the new videoDuration from them.
     */
    private long minRange;
    private long maxRange;

    private int splitDuration;
    private float speed;
    private String songPath;
    private int speedMinValue;
    private int speedMaxValue;
    private float volume;
    private float pitch;
    private String fileName1;
    private String fileName2;
    private int height;
    private int width;
    private int originalHeight;
    private int originalWidth;
    private String extension;
    private int gifHeight;
    private int gifWidth;
    private int gifMinValue;
    private int gifMaxValue;
    private String framesPerRate;
    private ImageView appIcon;
    private FFmpeg ffmpeg;
    private String videoType;
    /**
     * Compared exactly against 90, -90, 180, -180, 270 and -270 in RotateVideo. Any other value,
     * including the 0 default, selects no filter.
     */
    float rotateAngle = 0f;
    private int outputHeight;
    private int outputWidth;
    private int leftPoint;
    private int topPoint;
    int audioMaxValue;
    int audioMinValue;
    /**
     * Reused by jobs that are not mute: the mirror branch stores selected_position in
     * muteMinValue, and the black-and-white branch stores applied_effect_position in muteMaxValue,
     * which BlackAndWhite passes to its command.
     */
    int muteMaxValue;
    int muteMinValue;
    int spareMaxValue;
    int spareCount;
    /**
     * Created once in the constructor and handed to VideoAllInOne.requestPermission. Its onGranted
     * starts the job that was waiting for the permission.
     */
    private final PermissionCallback permissionCallback;
    private ArrayList<Video> videoList = new ArrayList<>();
    private String logTag = "Show_Process";
    private VideoAllInOneTextView durationText;
    private VideoAllInOneTextView warningMessage;


    /**
     * The callback keeps a reference to this activity so it can call the job methods once the
     * permission result arrives.
     */
    public ProgressActivity() {
        permissionCallback = new PermissionResultCallback(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while a long encode runs. onBackPressed clears a window flag before
        // leaving.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_show_progress);

        // Without extras nothing below runs, so fromWhere stays empty and every job field keeps
        // its default.
        if (getIntent().getExtras() != null) {
            fromWhere = getIntent().getStringExtra(Constant.From_Where);
            if (!fromWhere.isEmpty()) {
                // Each branch first ensures the job's output directory exists and then reads the
                // extras its job method will use. The extension is taken from the input path so
                // the output keeps the input's container, except in jobs that force their own
                // suffix.
                if (fromWhere.matches(Constant.joinButton)) {
                    VideoAllInOneApplication.ensureDirectory(VideoAppUtils.joinVideoDir);
                    videoList = getIntent().getParcelableArrayListExtra("video_list");
                    fileName = getIntent().getStringExtra("file_name");
                    // The output extension comes from the first selected video. An empty
                    // video_list makes get(0) throw here.
                    extension = VideoAppUtils.getFileExtension(videoList.get(0).getPaths());
                } else if (fromWhere.matches(Constant.cutButton)) {
                    VideoAllInOneApplication.ensureDirectory(VideoAppUtils.cutVideoDir);
                    fileName = getIntent().getStringExtra("file_name");
                    minRange = getIntent().getExtras().getLong("min_range");
                    maxRange = getIntent().getExtras().getLong("max_range");
                    inputPath = getIntent().getStringExtra("file_path");
                    extension = VideoAppUtils.getFileExtension(inputPath);
                } else if (fromWhere.matches(Constant.convertButton)) {
                    VideoAllInOneApplication.ensureDirectory(VideoAppUtils.convertVideoDir);
                    fileName = getIntent().getStringExtra("file_name");
                    inputPath = getIntent().getStringExtra("file_path");
                    outputFormat = getIntent().getStringExtra("output_format");
                    // video_duration is stored as an int extra and widened into the long field.
                    // The progress math treats it as milliseconds.
                    videoDuration = getIntent().getExtras().getInt("video_duration");
                    extension = VideoAppUtils.getFileExtension(inputPath);
                } else if (fromWhere.matches(Constant.omitButton)) {
                    VideoAllInOneApplication.ensureDirectory(VideoAppUtils.omitVideoDir);
                    fileName = getIntent().getStringExtra("file_name");
                    minRange = getIntent().getExtras().getLong("min_range");
                    maxRange = getIntent().getExtras().getLong("max_range");
                    inputPath = getIntent().getStringExtra("file_path");
                    videoDuration = getIntent().getExtras().getInt("video_duration");
                    extension = VideoAppUtils.getFileExtension(inputPath);
                } else if (fromWhere.matches(Constant.splitButton)) {
                    VideoAllInOneApplication.ensureDirectory(VideoAppUtils.splitVideoDir);
                    inputPath = getIntent().getStringExtra("file_path");
                    fileName1 = getIntent().getStringExtra("file_name_1");
                    fileName2 = getIntent().getStringExtra("file_name_2");
                    splitDuration = getIntent().getExtras().getInt("split_duration");
                    videoDuration = getIntent().getExtras().getInt("video_duration");
                    extension = VideoAppUtils.getFileExtension(inputPath);
                } else if (fromWhere.matches(Constant.speedButton)) {
                    VideoAllInOneApplication.ensureDirectory(VideoAppUtils.speedVideoDir);
                    inputPath = getIntent().getStringExtra("file_path");
                    fileName = getIntent().getStringExtra("file_name");
                    speed = getIntent().getExtras().getFloat("speed");
                    pitch = getIntent().getExtras().getFloat("pitch");
                    speedMinValue = getIntent().getExtras().getInt("min_value");
                    speedMaxValue = getIntent().getExtras().getInt("max_value");
                    videoDuration = getIntent().getExtras().getInt("video_duration");
                    extension = VideoAppUtils.getFileExtension(inputPath);
                    Log.d("Path Song..", "Path Song.speedButton.." + videoDuration);
                } else if (fromWhere.matches(Constant.video_to_audioButton)) {
                    VideoAllInOneApplication.ensureDirectory(VideoAppUtils.videoToAudioDir);
                    fileName = getIntent().getStringExtra("file_name");
                    inputPath = getIntent().getStringExtra("file_path");
                    outputFormat = getIntent().getStringExtra("output_format");
                    videoDuration = getIntent().getExtras().getInt("video_duration");
                    extension = VideoAppUtils.getFileExtension(inputPath);
                    audioMinValue = getIntent().getExtras().getInt("min_value");
                    audioMaxValue = getIntent().getExtras().getInt("max_value");
                } else if (fromWhere.matches(Constant.muteButton)) {
                    VideoAllInOneApplication.ensureDirectory(VideoAppUtils.muteVideoDir);
                    fileName = getIntent().getStringExtra("file_name");
                    inputPath = getIntent().getStringExtra("file_path");
                    videoDuration = getIntent().getExtras().getInt("video_duration");
                    extension = VideoAppUtils.getFileExtension(inputPath);
                    muteMinValue = getIntent().getExtras().getInt("min_value");
                    muteMaxValue = getIntent().getExtras().getInt("max_value");
                } else if (fromWhere.matches(Constant.resizeButton)) {
                    VideoAllInOneApplication.ensureDirectory(VideoAppUtils.resizeVideoDir);
                    fileName = getIntent().getStringExtra("file_name");
                    inputPath = getIntent().getStringExtra("file_path");
                    videoDuration = getIntent().getExtras().getInt("video_duration");
                    height = getIntent().getExtras().getInt("height");
                    width = getIntent().getExtras().getInt("width");
                    originalHeight = getIntent().getExtras().getInt("origional_height");
                    originalWidth = getIntent().getExtras().getInt("origional_width");
                    extension = VideoAppUtils.getFileExtension(inputPath);
                } else if (fromWhere.matches(Constant.create_gifButton)) {
                    VideoAllInOneApplication.ensureDirectory(VideoAppUtils.createGifDir);
                    fileName = getIntent().getStringExtra("file_name");
                    inputPath = getIntent().getStringExtra("file_path");
                    videoDuration = getIntent().getExtras().getInt("video_duration");
                    gifHeight = getIntent().getExtras().getInt("height");
                    gifWidth = getIntent().getExtras().getInt("width");
                    gifMinValue = getIntent().getExtras().getInt("min_value");
                    gifMaxValue = getIntent().getExtras().getInt("max_value");
                    framesPerRate = getIntent().getStringExtra("frame_per_rate");
                    extension = VideoAppUtils.getFileExtension(inputPath);
                    // The GIF covers only the selected range, so the progress denominator becomes
                    // that range. For example, min 2000 and max 7000 give 5000.
                    videoDuration = gifMaxValue - gifMinValue;
                } else if (fromWhere.matches(Constant.video_thumbnailButton)) {
                    VideoAllInOneApplication.ensureDirectory(VideoAppUtils.videoThumbnailDir);
                    fileName = getIntent().getStringExtra("file_name");
                    inputPath = getIntent().getStringExtra("file_path");
                    videoDuration = getIntent().getExtras().getInt("video_duration");
                    extension = VideoAppUtils.getFileExtension(inputPath);
                } else if (fromWhere.matches(Constant.combine_videoButton)) {
                    VideoAllInOneApplication.ensureDirectory(VideoAppUtils.combineVideoDir);
                    fileName = getIntent().getStringExtra("file_name");
                    videoType = getIntent().getStringExtra("video_type");
                    videoList = getIntent().getParcelableArrayListExtra("selected_video_list");
                    extension = VideoAppUtils.getFileExtension(videoList.get(0).getPaths());
                    // Progress for a combined layout is measured against the longest input.
                    // Durations 4000, 9000 and 6000 give videoDuration 9000. Collections.max
                    // throws on an empty list.
                    ArrayList<Integer> list = new ArrayList<Integer>();
                    for (int i = 0; i < videoList.size(); i++) {
                        list.add(videoList.get(i).getDuration());
                    }
                    videoDuration = Collections.max(list);
                } else if (fromWhere.matches(Constant.rotate_videoButton)) {
                    VideoAllInOneApplication.ensureDirectory(VideoAppUtils.rotateVideoDir);
                    fileName = getIntent().getStringExtra("file_name");
                    inputPath = getIntent().getStringExtra("file_path");
                    videoDuration = getIntent().getExtras().getInt("video_duration");
                    // Missing rotate_format gives 0, which matches none of the angles in
                    // RotateVideo, so the rotate filter string stays empty.
                    rotateAngle = getIntent().getFloatExtra("rotate_format", 0f);
                    extension = VideoAppUtils.getFileExtension(inputPath);
                } else if (fromWhere.matches(Constant.mirror_effectButton)) {
                    VideoAllInOneApplication.ensureDirectory(VideoAppUtils.mirrorEffectDir);
                    fileName = getIntent().getStringExtra("file_name");
                    inputPath = getIntent().getStringExtra("file_path");
                    videoDuration = getIntent().getExtras().getInt("video_duration");
                    // Stored for completeness only. The dispatch code reads selected_position from
                    // the intent again before calling MirrorVideo.
                    muteMinValue = getIntent().getIntExtra("selected_position", 0);
                    extension = VideoAppUtils.getFileExtension(inputPath);
                } else if (fromWhere.matches(Constant.reverse_videoButton)) {
                    // The reverse job needs the final directory plus three stage directories:
                    // split segments, reversed segments and .ts parts. deleteTempDirs later
                    // removes the three stage directories.
                    VideoAllInOneApplication.ensureDirectory(VideoAppUtils.reverseVideoDir);
                    VideoAllInOneApplication.ensureDirectory(VideoAppUtils.reverseVideoSplitDir);
                    VideoAllInOneApplication.ensureDirectory(VideoAppUtils.reverseVideoPartsReverseDir);
                    VideoAllInOneApplication.ensureDirectory(VideoAppUtils.reverseVideoPartsJoinDir);
                    fileName = getIntent().getStringExtra("file_name");
                    inputPath = getIntent().getStringExtra("file_path");
                    videoDuration = getIntent().getExtras().getInt("video_duration");
                    extension = VideoAppUtils.getFileExtension(inputPath);
                } else if (fromWhere.matches(Constant.black_and_whiteButton)) {
                    VideoAllInOneApplication.ensureDirectory(VideoAppUtils.blackAndWhiteVideoDir);
                    // The chosen effect position is kept in muteMaxValue because BlackAndWhite
                    // reads it from there.
                    muteMaxValue = getIntent().getIntExtra("applied_effect_position", 0);
                    fileName = getIntent().getStringExtra("file_name");
                    inputPath = getIntent().getStringExtra("file_path");
                    videoDuration = getIntent().getExtras().getInt("video_duration");
                    extension = VideoAppUtils.getFileExtension(inputPath);
                } else if (fromWhere.matches(Constant.volumeButton)) {
                    VideoAllInOneApplication.ensureDirectory(VideoAppUtils.videoVolumeDir);
                    inputPath = getIntent().getStringExtra("file_path");
                    fileName = getIntent().getStringExtra("file_name");
                    volume = getIntent().getExtras().getFloat("volume");
                    videoDuration = getIntent().getExtras().getInt("video_duration");
                    extension = VideoAppUtils.getFileExtension(inputPath);

                } else if (fromWhere.matches(Constant.add_musicButton)) {
                    VideoAllInOneApplication.ensureDirectory(VideoAppUtils.addMusicDir);
                    // Add music and replace audio read the source from video_path, not file_path
                    // as most other jobs do.
                    inputPath = getIntent().getStringExtra("video_path");
                    songPath = getIntent().getStringExtra("song_path");
                    isLoop = getIntent().getBooleanExtra("is_loop", false);
                    fileName = getIntent().getStringExtra("file_name");
                    videoDuration = getIntent().getExtras().getInt("video_duration");
                    extension = VideoAppUtils.getFileExtension(inputPath);
                } else if (fromWhere.matches(Constant.replace_audioButton)) {

                    VideoAllInOneApplication.ensureDirectory(VideoAppUtils.replaceAudioDir);
                    inputPath = getIntent().getStringExtra("video_path");
                    songPath = getIntent().getStringExtra("song_path");
                    isLoop = getIntent().getBooleanExtra("is_loop", false);
                    fileName = getIntent().getStringExtra("file_name");
                    videoDuration = getIntent().getExtras().getInt("video_duration");
                    extension = VideoAppUtils.getFileExtension(inputPath);


                } else if (fromWhere.matches(Constant.crop_videoButton)) {
                    VideoAllInOneApplication.ensureDirectory(VideoAppUtils.cropVideoDir);
                    // Crop, watermark and blur read their strings through getExtras().getString,
                    // and their source also comes from video_path.
                    fileName = getIntent().getExtras().getString("file_name");
                    inputPath = getIntent().getExtras().getString("video_path");
                    extension = VideoAppUtils.getFileExtension(inputPath);
                    videoDuration = getIntent().getExtras().getInt("video_duration");
                    outputHeight = getIntent().getExtras().getInt("output_height");
                    outputWidth = getIntent().getExtras().getInt("output_width");
                    leftPoint = getIntent().getExtras().getInt("left_point");
                    topPoint = getIntent().getExtras().getInt("right_point");
                } else if (fromWhere.matches(Constant.video_watermarkButton)) {
                    VideoAllInOneApplication.ensureDirectory(VideoAppUtils.watermarkDir);
                    VideoAllInOneApplication.ensureDirectory(VideoAppUtils.watermarkTempDir);
                    fileName = getIntent().getExtras().getString("file_name");
                    inputPath = getIntent().getExtras().getString("video_path");
                    extension = VideoAppUtils.getFileExtension(inputPath);
                    imagePath = getIntent().getExtras().getString("image_path");
                    videoDuration = getIntent().getExtras().getInt("video_duration");
                    minRange = getIntent().getExtras().getLong("min_range");
                    maxRange = getIntent().getExtras().getLong("max_range");
                } else if (fromWhere.matches(Constant.blurbackgroundButton)) {
                    VideoAllInOneApplication.ensureDirectory(VideoAppUtils.blurBackgroundDir);
                    fileName = getIntent().getExtras().getString("file_name");
                    inputPath = getIntent().getExtras().getString("video_path");
                    extension = VideoAppUtils.getFileExtension(inputPath);
                    videoDuration = getIntent().getExtras().getInt("video_duration");
                }

            }
        }


        // Views are bound before the job starts because the FFmpeg callbacks write into
        // progressText, seekBar and the layouts.
        initViews();
        loadFFmpegBinary();

        // The full-screen ad is requested only when a network is available. The job itself does
        // not depend on this.
        if (VideoAllInOneApplication.isNetworkAvailable(ProgressActivity.this))
            VideoAllInOneApplication.loadFullScreenAd(ProgressActivity.this);
        // Both branches call dispatchAction, so the job starts whether or not a network is
        // present.
        if (!VideoAllInOneApplication.isNetworkAvailable(this)) {
            dispatchAction();
        } else {
            dispatchAction();
        }
        // The back arrow is wired after dispatch. Its click goes through onBackPressed and
        // therefore gets the same cancel confirmation.
        setListeners();
    }

    /**
     * Output naming, shared with most job methods: try fileName.ext, then fileName1.ext,
     * fileName2.ext and so on until no file exists. fileName is updated to the chosen base so the
     * MediaStore title matches. If clip.mp4 and clip1.mp4 exist, the result is clip2.mp4 and
     * fileName becomes clip1... then clip2.
     */
    private void CropVideo(int outputHeight, int outputWidth, int leftPoint, int topPoint) {
        File dir = new File(VideoAppUtils.cropVideoDir);
        if (!dir.exists()) {
            // mkdir creates only the last path level. The parent must already exist, which
            // onCreate's ensureDirectory call covers.
            dir.mkdir();
        }
        String tempName = fileName;
        String desFileExtn = ("." + extension);
        fileName = tempName;
        File dest = new File(dir, fileName + desFileExtn);
        int fileNo = 0;
        while (dest.exists()) {
            fileNo++;
            dest = new File(dir, tempName + fileNo + desFileExtn);
            fileName = tempName + fileNo;
        }
        outputPath = dest.getAbsolutePath();
        // The builder takes width before height, while this method receives height first. The
        // arguments are reordered here to match.
        runFfmpegCommand(EffectCommand.Crop_videoCommand(inputPath, outputWidth, outputHeight, leftPoint, topPoint, outputPath));
    }

    private void ReplaceAudioVideo() {
        File dir = new File(VideoAppUtils.replaceAudioDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
        String tempName = fileName;
        String desFileExtn = ("." + extension);
        fileName = tempName;
        File dest = new File(dir, fileName + desFileExtn);
        int fileNo = 0;
        while (dest.exists()) {
            fileNo++;
            dest = new File(dir, tempName + fileNo + desFileExtn);
            fileName = tempName + fileNo;
        }
        outputPath = dest.getAbsolutePath();
        // With isLoop the song is passed to the loop command. Otherwise a plain add-audio command
        // is used. Both write to the same outputPath.
        if (isLoop) {
            runFfmpegCommand(Command.loopAudioCommand(inputPath, songPath, outputPath));
        } else {
            runFfmpegCommand(VideoCommand.addAudioVideoCommand(inputPath, songPath, outputPath));
        }
    }

    private void AddMusicVideo() {

        File dir = new File(VideoAppUtils.addMusicDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
        String tempName = fileName;
        String desFileExtn = ("." + extension);
        fileName = tempName;
        File dest = new File(dir, fileName + desFileExtn);
        int fileNo = 0;
        while (dest.exists()) {
            fileNo++;
            dest = new File(dir, tempName + fileNo + desFileExtn);
            fileName = tempName + fileNo;
        }
        outputPath = dest.getAbsolutePath();
        // Same switch as in ReplaceAudioVideo, but it uses a different pair of builders, so add
        // music and replace audio produce different mixes.
        if (isLoop) {
            runFfmpegCommand(EffectCommand.addMusicCommand(inputPath, songPath, outputPath));
        } else {
            runFfmpegCommand(VideoCommand.addMusicVideoCommand(inputPath, songPath, outputPath));
        }
    }

    private void BlurBackgroundVideo() {
        File dir = new File(VideoAppUtils.blurBackgroundDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
        String tempName = fileName;
        // Blur output is always .mp4, whatever the input extension. The free-name search uses that
        // suffix.
        String desFileExtn = (".mp4");
        fileName = tempName;
        File dest = new File(dir, fileName + desFileExtn);
        int fileNo = 0;
        while (dest.exists()) {
            fileNo++;
            dest = new File(dir, tempName + fileNo + desFileExtn);
            fileName = tempName + fileNo;
        }
        outputPath = dest.getAbsolutePath();
        runFfmpegCommand(Command.BlurvideoCommand(inputPath, dest.getAbsolutePath()));
    }

    /**
     * The range is boxed from getLong by the callers; the command takes its length, then its start.
     */
    private void WatermarkVideo(Long minRange, Long maxRange) {
        File dir = new File(VideoAppUtils.watermarkDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
        String tempName = fileName;
        String desFileExtn = ("." + extension);
        fileName = tempName;
        File dest = new File(dir, fileName + desFileExtn);
        int fileNo = 0;
        while (dest.exists()) {
            fileNo++;
            dest = new File(dir, tempName + fileNo + desFileExtn);
            fileName = tempName + fileNo;
        }
        outputPath = dest.getAbsolutePath();
        runFfmpegCommand(Command.overlayClipCommand(inputPath, imagePath, outputPath, maxRange - minRange, minRange));
    }

    private void BlackAndWhite() {
        // No mkdir here. The directory comes from onCreate's ensureDirectory call, so this must
        // run only after the black-and-white branch there.
        File dir = new File(VideoAppUtils.blackAndWhiteVideoDir);
        String tempName = fileName;
        String desFileExtn = ("." + extension);
        fileName = tempName;
        File dest = new File(dir, fileName + desFileExtn);
        int fileNo = 0;
        while (dest.exists()) {
            fileNo++;
            dest = new File(dir, tempName + fileNo + desFileExtn);
            fileName = tempName + fileNo;
        }
        outputPath = dest.getAbsolutePath();
        // muteMaxValue holds the effect position chosen by the caller, not a mute bound.
        runFfmpegCommand(VideoCommand.BlackAndWhiteVideoCommand(inputPath, outputPath, muteMaxValue));
    }

    private void VolumeVideo() {
        File dir = new File(VideoAppUtils.videoVolumeDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
        String tempName = fileName;
        String desFileExtn = ("." + extension);
        fileName = tempName;
        File dest = new File(dir, fileName + desFileExtn);
        int fileNo = 0;
        while (dest.exists()) {
            fileNo++;
            dest = new File(dir, tempName + fileNo + desFileExtn);
            fileName = tempName + fileNo;
        }
        outputPath = dest.getAbsolutePath();
        runFfmpegCommand(Command.volumeCommand(inputPath, volume, outputPath));
    }

    /**
     * Split, reverse and thumbnail jobs show the indeterminate bar and warning text. All other
     * jobs show the circular seek bar that ExecuteProgressHandler.onProgress fills. The
     * reverse-chain handlers ignore progress messages.
     */
    @SuppressLint("WrongConstant")
    public void initViews() {
        progressText = findViewById(R.id.progress_text);
        seekBar = findViewById(R.id.seekbar);
        // The circular bar only displays progress. Touch is disabled so the user cannot move it.
        seekBar.setIsTouchEnabled(false);
        backArrow = findViewById(R.id.back_arrow);
        durationText = findViewById(R.id.duration_text);
        progressLayout = findViewById(R.id.progress_layout);
        progressBarLayout = findViewById(R.id.progressbar_layout);
        warningMessage = findViewById(R.id.warning_msg);
        progressBar = findViewById(R.id.progressbar);
        appIcon = findViewById(R.id.app_icon);
        if (fromWhere.matches(Constant.splitButton)) {
            progressBarLayout.setVisibility(View.VISIBLE);
            warningMessage.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        } else if (fromWhere.matches(Constant.reverse_videoButton)) {
            progressBarLayout.setVisibility(View.VISIBLE);
            warningMessage.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        } else if (fromWhere.matches(Constant.video_thumbnailButton)) {
            progressBarLayout.setVisibility(View.VISIBLE);
            warningMessage.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        } else {
            progressLayout.setVisibility(View.VISIBLE);
            progressBarLayout.setVisibility(View.GONE);
        }
        setupAdView();
    }

    //-------banner ad resume-----
    @Override
    protected void onResume() {
        // adView stays null when there was no network or no banner was created, so every lifecycle
        // hook checks for null first.
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
    //-------banner ad pause-----

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    //-------banner ad destroy-----
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @SuppressLint("WrongConstant")
    private void setupAdView() {
        addLayout = findViewById(R.id.addlayout);
        // A banner is added only with a network. removeAllViews keeps the container to a single ad
        // view.
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            adView = VideoAllInOneApplication.createBannerAd(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.removeAllViews();
                addLayout.addView(adView);
            }
        }
    }

    @SuppressLint("ResourceType")
    private void loadFFmpegBinary() {
        // Loading runs through the shared FFmpeg instance. If the device is unsupported, only a
        // toast appears, and onCreate still goes on to dispatch the job.
        ffmpeg = FFmpeg.getInstance(ProgressActivity.this);
        try {
            ffmpeg.loadBinary(new LoadBinaryHandler());

        } catch (FFmpegNotSupportedException e) {
            VideoAppUtils.showCustomToast(ProgressActivity.this, getResources().getString(R.string.effect_start_alert));
            e.printStackTrace();
        }
    }

    /**
     * Reports a failed binary load with a device-not-supported toast. A successful load needs no
     * action because the job is started separately by onCreate.
     */
    class LoadBinaryHandler extends LoadBinaryResponseHandler {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure() {
            VideoAppUtils.showCustomToast(ProgressActivity.this, getResources().getString(R.string.device_not_supported));
        }
    }

    public void setListeners() {
        backArrow.setOnClickListener(new BackClickListener(ProgressActivity.this));
    }

    /**
     * Routes the on-screen back arrow to onBackPressed so it follows the same cancel and confirm
     * rules as the system back key.
     */
    class BackClickListener implements View.OnClickListener {

        final ProgressActivity activity;

        BackClickListener(ProgressActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.onBackPressed();
        }
    }

    /**
     * Chooses where to go after a successful job. Avi and flv outputs open in an external viewer
     * and this activity stays open. Flac audio does the same. Thumbnails and GIFs go to
     * GifPreviewActivity. All other outputs go to PlayPreviewActivity with the path and a
     * formatted duration, and this activity finishes.
     */
    private void onProcessFinished() {
        if (fromWhere.matches(Constant.video_watermarkButton)) {
            if (outputFormat.equals("avi") || outputFormat.equals("flv")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Build.VERSION.SDK_INT < 24 ? Uri.fromFile(new File(outputPath)) : FileProvider.getUriForFile(ProgressActivity.this, VideoAppUtils.fileProviderAuthority, new File(outputPath));
                intent.setDataAndType(uri, "video/*");
                startActivity(intent);

            } else {
                // videoDuration is in milliseconds, so dividing by 1000 gives whole seconds for
                // the label. For example, 65400 becomes 65.
                String duration = VideoAppUtils.formatDurationLabel(ProgressActivity.this, videoDuration / 1000);
                Intent intent = new Intent(ProgressActivity.this, PlayPreviewActivity.class);
                intent.putExtra("play_path", outputPath);
                intent.putExtra("video_duration", duration);
                intent.putExtra(Constant.From_Where, fromWhere);
                startActivity(intent);
                finish();
            }
        } else if (fromWhere.matches(Constant.blurbackgroundButton)) {
            if (outputFormat.equals("avi") || outputFormat.equals("flv")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Build.VERSION.SDK_INT < 24 ? Uri.fromFile(new File(outputPath)) : FileProvider.getUriForFile(ProgressActivity.this, VideoAppUtils.fileProviderAuthority, new File(outputPath));
                intent.setDataAndType(uri, "video/*");
                startActivity(intent);

            } else {
                String duration = VideoAppUtils.formatDurationLabel(ProgressActivity.this, videoDuration / 1000);
                Intent intent = new Intent(ProgressActivity.this, PlayPreviewActivity.class);
                intent.putExtra("play_path", outputPath);
                intent.putExtra("video_duration", duration);
                intent.putExtra(Constant.From_Where, fromWhere);
                startActivity(intent);
                finish();
            }
        } else if (fromWhere.matches(Constant.joinButton) || fromWhere.matches(Constant.cutButton)
                || fromWhere.matches(Constant.convertButton) || fromWhere.matches(Constant.omitButton)
                || fromWhere.matches(Constant.speedButton)
                || fromWhere.matches(Constant.muteButton) || fromWhere.matches(Constant.resizeButton)
                || fromWhere.matches(Constant.combine_videoButton) || fromWhere.matches(Constant.rotate_videoButton)
                || fromWhere.matches(Constant.mirror_effectButton) || fromWhere.matches(Constant.reverse_videoButton)
                || fromWhere.matches(Constant.video_effectButton) || fromWhere.matches(Constant.black_and_whiteButton)
                || fromWhere.matches(Constant.volumeButton) || fromWhere.matches(Constant.crop_videoButton)
                || fromWhere.matches(Constant.add_musicButton) || fromWhere.matches(Constant.replace_audioButton)
                || fromWhere.matches(Constant.color_overalyButton)) {

            if (outputFormat.equals("avi") || outputFormat.equals("flv")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Build.VERSION.SDK_INT < 24 ? Uri.fromFile(new File(outputPath)) : FileProvider.getUriForFile(ProgressActivity.this, VideoAppUtils.fileProviderAuthority, new File(outputPath));
                intent.setDataAndType(uri, "video/*");
                startActivity(intent);

            } else {
                String duration = VideoAppUtils.formatDurationLabel(ProgressActivity.this, videoDuration / 1000);
                Intent intent = new Intent(ProgressActivity.this, PlayPreviewActivity.class);
                intent.putExtra("play_path", outputPath);
                intent.putExtra("video_duration", duration);
                intent.putExtra(Constant.From_Where, fromWhere);
                startActivity(intent);
                finish();
            }
        } else if (fromWhere.matches(Constant.video_to_audioButton)) {
            // Only flac audio goes to an external audio viewer. Other audio formats are previewed
            // in PlayPreviewActivity.
            if (outputFormat.equals("flac")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Build.VERSION.SDK_INT < 24 ? Uri.fromFile(new File(outputPath)) : FileProvider.getUriForFile(ProgressActivity.this, VideoAppUtils.fileProviderAuthority, new File(outputPath));
                intent.setDataAndType(uri, "audio/*");
                startActivity(intent);

            } else {
                Intent intent = new Intent(getApplicationContext(), PlayPreviewActivity.class);
                intent.putExtra("play_path", outputPath);
                intent.putExtra("video_duration", VideoAppUtils.formatDurationLabel(ProgressActivity.this, videoDuration / 1000));
                intent.putExtra(Constant.From_Where, fromWhere);
                startActivity(intent);
                finish();
            }
        } else if (fromWhere.matches(Constant.video_thumbnailButton) || fromWhere.matches(Constant.create_gifButton)) {

            // Image outputs carry only the file path. No duration label is computed for them.
            Intent intent = new Intent(getApplicationContext(), GifPreviewActivity.class);
            intent.putExtra(Constant.From_Where, fromWhere);
            intent.putExtra("file_path", outputPath);
            startActivity(intent);
            finish();
        } else if (fromWhere.matches(Constant.splitButton)) {
            String track1Duration = VideoAppUtils.formatDurationLabel(ProgressActivity.this, splitDuration / 1000);
            // The command splits at whole seconds, so the second file runs from the whole second to the end.
            String track2Duration = VideoAppUtils.formatDurationLabel(ProgressActivity.this, videoDuration / 1000 - splitDuration / 1000);
            Intent intent1 = new Intent(getApplicationContext(), PlayPreviewActivity.class);
            intent1.putExtra("play_path", outputPath);
            intent1.putExtra("play_path_1", outputPath2);
            intent1.putExtra("video_duration", track1Duration);
            intent1.putExtra("video_duration_2", track2Duration);
            intent1.putExtra(Constant.From_Where, fromWhere);
            startActivity(intent1);
            finish();
        }
    }

    /**
     * Below Marshmallow, storage permission is granted at install, so the job runs at once. From
     * Marshmallow on, dispatchActionWithPermission checks first. This chain, that method and
     * PermissionResultCallback.onGranted hold the same job list and must be changed together.
     */
    private void dispatchAction() {
        if (VideoAppUtils.isAtLeastMarshmallow()) {
            dispatchActionWithPermission();
            return;
        }
        if (fromWhere.matches(Constant.joinButton)) {
            JoinVideo();
        } else if (fromWhere.matches(Constant.cutButton)) {
            CutVideo();
        } else if (fromWhere.matches(Constant.convertButton)) {
            ConvertVideo();
        } else if (fromWhere.matches(Constant.omitButton)) {
            OmitVideo();
        } else if (fromWhere.matches(Constant.splitButton)) {
            SplitVideo();
        } else if (fromWhere.matches(Constant.speedButton)) {
            SpeedVideo();
        } else if (fromWhere.matches(Constant.video_to_audioButton)) {
            // The trim and mute bounds are read again from the intent here instead of from
            // audioMinValue/audioMaxValue or muteMinValue/muteMaxValue.
            VideoToMp3(getIntent().getExtras().getInt("min_value"), getIntent().getExtras().getInt("max_value"));
        } else if (fromWhere.matches(Constant.muteButton)) {
            MuteVideo(getIntent().getExtras().getInt("min_value"), getIntent().getExtras().getInt("max_value"));
        } else if (fromWhere.matches(Constant.resizeButton)) {
            ResizeVideo();
        } else if (fromWhere.matches(Constant.create_gifButton)) {
            GifVideo();
        } else if (fromWhere.matches(Constant.video_thumbnailButton)) {
            VideoToThumb();
        } else if (fromWhere.matches(Constant.combine_videoButton)) {
            CollageVideo(videoType);
        } else if (fromWhere.matches(Constant.rotate_videoButton)) {
            RotateVideo();
        } else if (fromWhere.matches(Constant.mirror_effectButton)) {
            int selectedPosition = getIntent().getIntExtra("selected_position", 0);
            MirrorVideo(selectedPosition);
        } else if (fromWhere.matches(Constant.reverse_videoButton)) {
            // This local inputPath hides the field but holds the same file_path value that
            // onCreate stored.
            String inputPath = getIntent().getStringExtra("file_path");
            ReverseVideo(inputPath);
        } else if (fromWhere.matches(Constant.black_and_whiteButton)) {
            BlackAndWhite();
        } else if (fromWhere.matches(Constant.volumeButton)) {
            VolumeVideo();
        } else if (fromWhere.matches(Constant.add_musicButton)) {
            AddMusicVideo();
        } else if (fromWhere.matches(Constant.replace_audioButton)) {
            ReplaceAudioVideo();
        } else if (fromWhere.matches(Constant.crop_videoButton)) {
            CropVideo(getIntent().getExtras().getInt("output_height"), getIntent().getExtras().getInt("output_width"), getIntent().getExtras().getInt("left_point"), getIntent().getExtras().getInt("right_point"));
        } else if (fromWhere.matches(Constant.video_watermarkButton)) {
            WatermarkVideo(getIntent().getExtras().getLong("min_range"), getIntent().getExtras().getLong("max_range"));
        } else if (fromWhere.matches(Constant.blurbackgroundButton)) {
            BlurBackgroundVideo();
        }
    }

    private void dispatchActionWithPermission() {
        // Without the permission, the request is made and the method returns. The job starts later
        // from permissionCallback.onGranted, or the activity finishes in onDenied.
        if (!VideoAllInOne.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            VideoAllInOne.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, this.permissionCallback);
            return;
        }
        if (fromWhere.matches(Constant.joinButton)) {
            JoinVideo();
        } else if (fromWhere.matches(Constant.cutButton)) {
            CutVideo();
        } else if (fromWhere.matches(Constant.convertButton)) {
            ConvertVideo();
        } else if (fromWhere.matches(Constant.omitButton)) {
            OmitVideo();
        } else if (fromWhere.matches(Constant.splitButton)) {
            SplitVideo();
        } else if (fromWhere.matches(Constant.speedButton)) {
            SpeedVideo();
        } else if (fromWhere.matches(Constant.video_to_audioButton)) {
            VideoToMp3(getIntent().getExtras().getInt("min_value"), getIntent().getExtras().getInt("max_value"));
        } else if (fromWhere.matches(Constant.muteButton)) {
            MuteVideo(getIntent().getExtras().getInt("min_value"), getIntent().getExtras().getInt("max_value"));
        } else if (fromWhere.matches(Constant.resizeButton)) {
            ResizeVideo();
        } else if (fromWhere.matches(Constant.create_gifButton)) {
            GifVideo();
        } else if (fromWhere.matches(Constant.video_thumbnailButton)) {
            VideoToThumb();
        } else if (fromWhere.matches(Constant.combine_videoButton)) {
            CollageVideo(videoType);
        } else if (fromWhere.matches(Constant.rotate_videoButton)) {
            RotateVideo();
        } else if (fromWhere.matches(Constant.mirror_effectButton)) {
            int selectedPosition = getIntent().getIntExtra("selected_position", 0);
            MirrorVideo(selectedPosition);
        } else if (fromWhere.matches(Constant.reverse_videoButton)) {
            String inputPath = getIntent().getStringExtra("file_path");
            ReverseVideo(inputPath);
        } else if (fromWhere.equalsIgnoreCase(Constant.black_and_whiteButton)) {
            BlackAndWhite();
        } else if (fromWhere.matches(Constant.volumeButton)) {
            VolumeVideo();
        } else if (fromWhere.matches(Constant.add_musicButton)) {
            AddMusicVideo();
        } else if (fromWhere.matches(Constant.replace_audioButton)) {
            ReplaceAudioVideo();
        } else if (fromWhere.matches(Constant.crop_videoButton)) {
            CropVideo(getIntent().getExtras().getInt("output_height"), getIntent().getExtras().getInt("output_width"), getIntent().getExtras().getInt("left_point"), getIntent().getExtras().getInt("right_point"));
        } else if (fromWhere.matches(Constant.video_watermarkButton)) {
            WatermarkVideo(getIntent().getExtras().getLong("min_range"), getIntent().getExtras().getLong("max_range"));
        } else if (fromWhere.matches(Constant.blurbackgroundButton)) {
            BlurBackgroundVideo();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every permission result goes to VideoAllInOne, the same helper that sent the request
        // along with permissionCallback.
        VideoAllInOne.handlePermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * As an inner class, its bare getIntent() calls resolve to the enclosing activity, so the
     * extras read in onGranted are the same ones onCreate used.
     */
    class PermissionResultCallback implements PermissionCallback {

        final ProgressActivity activity;

        PermissionResultCallback(ProgressActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onGranted() {
            if (activity.fromWhere.matches(Constant.joinButton)) {
                activity.JoinVideo();
            } else if (activity.fromWhere.matches(Constant.cutButton)) {
                activity.CutVideo();
            } else if (activity.fromWhere.matches(Constant.convertButton)) {
                activity.ConvertVideo();
            } else if (activity.fromWhere.matches(Constant.omitButton)) {
                activity.OmitVideo();
            } else if (activity.fromWhere.matches(Constant.splitButton)) {
                activity.SplitVideo();
            } else if (activity.fromWhere.matches(Constant.speedButton)) {
                activity.SpeedVideo();
            } else if (activity.fromWhere.matches(Constant.video_to_audioButton)) {
                activity.VideoToMp3(getIntent().getExtras().getInt("min_value"), getIntent().getExtras().getInt("max_value"));
            } else if (activity.fromWhere.matches(Constant.muteButton)) {
                activity.MuteVideo(getIntent().getExtras().getInt("min_value"), getIntent().getExtras().getInt("max_value"));
            } else if (activity.fromWhere.matches(Constant.resizeButton)) {
                activity.ResizeVideo();
            } else if (activity.fromWhere.matches(Constant.create_gifButton)) {
                activity.GifVideo();
            } else if (activity.fromWhere.matches(Constant.video_thumbnailButton)) {
                activity.VideoToThumb();
            } else if (activity.fromWhere.matches(Constant.combine_videoButton)) {
                activity.CollageVideo(activity.videoType);
            } else if (activity.fromWhere.matches(Constant.rotate_videoButton)) {
                activity.RotateVideo();
            } else if (activity.fromWhere.matches(Constant.mirror_effectButton)) {
                int selectedPosition = getIntent().getIntExtra("selected_position", 0);
                activity.MirrorVideo(selectedPosition);
            } else if (activity.fromWhere.matches(Constant.reverse_videoButton)) {
                String inputPath = getIntent().getStringExtra("file_path");
                activity.ReverseVideo(inputPath);
            } else if (activity.fromWhere.matches(Constant.black_and_whiteButton)) {
                activity.BlackAndWhite();
            } else if (activity.fromWhere.matches(Constant.volumeButton)) {
                activity.VolumeVideo();
            } else if (activity.fromWhere.matches(Constant.add_musicButton)) {
                activity.AddMusicVideo();
            } else if (activity.fromWhere.matches(Constant.replace_audioButton)) {
                activity.ReplaceAudioVideo();
            } else if (activity.fromWhere.matches(Constant.crop_videoButton)) {
                activity.CropVideo(getIntent().getExtras().getInt("output_height"), getIntent().getExtras().getInt("output_width"), getIntent().getExtras().getInt("left_point"), getIntent().getExtras().getInt("right_point"));
            } else if (activity.fromWhere.matches(Constant.video_watermarkButton)) {
                activity.WatermarkVideo(getIntent().getExtras().getLong("min_range"), getIntent().getExtras().getLong("max_range"));
            } else if (activity.fromWhere.matches(Constant.blurbackgroundButton)) {
                activity.BlurBackgroundVideo();
            }

        }

        @Override
        public void onDenied() {
            // Without storage permission no job can write its output, so the screen closes.
            activity.finish();
        }
    }

    /**
     * Join always writes .mp4 and uses mkdirs, which also creates missing parents. Its free-name
     * loop does not update fileName, so the MediaStore title keeps the base name.
     */
    private void JoinVideo() {
        File dir = new File(VideoAppUtils.joinVideoDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String tempName = fileName;
        String desFileExtn = (".mp4");
        fileName = tempName;
        File dest = new File(dir, fileName + desFileExtn);
        int fileNo = 0;
        while (dest.exists()) {
            fileNo++;
            dest = new File(dir, fileName + fileNo + desFileExtn);
        }
        // The joined length is the sum of the inputs, added onto videoDuration, which the join
        // branch in onCreate never sets. Inputs of 3000 and 5000 give 8000.
        for (int i = 0; i < videoList.size(); i++) {
            videoDuration = videoDuration + videoList.get(i).getDuration();
        }
        outputPath = dest.getAbsolutePath();
        runFfmpegCommand(Command.JoinVideoCommand(videoList, outputPath));
    }

    /**
     * Adds an audio row to MediaStore. The title is the chosen fileName, date_added is in seconds
     * (5500 ms gives 5) and duration is stored as the duration column. It then broadcasts a scan intent
     * carrying the URI returned by insert.
     */
    protected void addAudioToMediaStore(String sourcePath, float duration) {
        ContentValues contentValues = new ContentValues();
        long currentTimeMillis = System.currentTimeMillis();
        contentValues.put("title", fileName);
        contentValues.put("date_added", Integer.valueOf((int) (currentTimeMillis / 1000)));
        contentValues.put("mime_type", "audio/mpeg");
        contentValues.put("_data", sourcePath);
        contentValues.put("is_music", Boolean.valueOf(true));
        contentValues.put("artist", getResources().getString(R.string.app_name));
        contentValues.put("album", getResources().getString(R.string.app_name));
        contentValues.put("duration", Float.valueOf(duration));
        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues)));
    }

    @SuppressLint("ResourceType")
    private void runFfmpegCommand(String[] cmd) {
        ffmpeg = FFmpeg.getInstance(ProgressActivity.this);
        try {
            ffmpeg.execute(cmd, new ExecuteProgressHandler());

        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }

    class ExecuteProgressHandler extends ExecuteBinaryResponseHandler {
        @Override
        @SuppressLint("WrongConstant")
        public void onFailure(String error) {
            // testMode only adds console output. The failure handling below runs either way.
            if (VideoAllInOneApplication.testMode) {
                System.out.println("===============fail is==============" + error);
            }
            // Cleanup runs first, stopping FFmpeg and removing the partial output and temp
            // directories. Then the circular layout is swapped for the icon and failure text in
            // the progress-bar layout.
            cleanupAfterFailure();
            hasFailed = true;
            progressBar.setVisibility(View.GONE);
            appIcon.setVisibility(View.VISIBLE);
            warningMessage.setVisibility(View.VISIBLE);
            warningMessage.setText(getResources().getString(R.string.fail_message));
            progressBarLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(String message) {
            // Reverse temp directories are removed after every successful command. For other jobs
            // they do not exist, so nothing happens.
            deleteTempDirs();
            if (fromWhere.matches(Constant.splitButton)) {
                // Each half of a split is registered with its own length. With videoDuration 60000
                // and splitDuration 20000, the rows get 20000 and 40000.
                long secondDuration = videoDuration - splitDuration;
                fileName = fileName1;
                addVideoToMediaStore(outputPath, splitDuration);
                fileName = fileName2;
                addVideoToMediaStore(outputPath2, secondDuration);
            } else if (!fromWhere.matches(Constant.video_thumbnailButton) && !fromWhere.matches(Constant.create_gifButton)) {
                if (fromWhere.matches(Constant.video_to_audioButton)) {
                    addAudioToMediaStore(outputPath, videoDuration);
                } else {
                    addVideoToMediaStore(outputPath, videoDuration);
                }
            }
            onProcessFinished();
        }

        @Override
        public void onProgress(String message) {

            if (VideoAllInOneApplication.testMode) {
                System.out.println("===============progress is==============" + message);
            }
            // FFmpeg status lines contain "time=HH:MM:SS.xx bitrate=". The text between the
            // "time=" prefix and " bitrate" is the elapsed position. Lines without both markers
            // are ignored.
            int start = message.indexOf("time=");
            int end = message.indexOf(" bitrate");
            if (start != -1 && end != -1) {
                String progress = message.substring(start + 5, end);
                if (progress != "") {
                    try {
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        // Parsing the time as a moment on 1970-01-01 in UTC makes getTime equal
                        // the elapsed milliseconds. "00:01:05.00" gives 65000.
                        Date elapsedDate = inputFormat.parse("1970-01-01 " + progress);
                        float progresstime = elapsedDate.getTime();

                        // Percentage of the expected length. 65000 * 100 / 130000 gives 50. A zero
                        // videoDuration throws ArithmeticException, which the catch below absorbs,
                        // so the display simply stays as it was.
                        int progressper = (int) progresstime * 100 / (int) videoDuration;

                        // Values above 100 are dropped, so the display never goes past full when
                        // FFmpeg's clock runs beyond the expected duration.
                        if (progressper <= 100) {

                            seekBar.setProgress(progressper);
                            progressText.setText(String.valueOf(progressper) + "%");

                            // Splits elapsed seconds for the label. 3725 s gives 1 hour, 2 minutes
                            // and 5 seconds.
                            int seconds = (int) (progresstime / 1000);
                            long hours = seconds / 3600;
                            long minutes = (seconds % 3600) / 60;
                            seconds = seconds % 60;
                            String format = getResources().getString(R.string.durationformatprogress);
                            String formatedTime = String.format(format, hours, minutes, seconds);
                            // Shows elapsed time against the total, with the total converted from
                            // milliseconds to seconds.
                            durationText.setText(formatedTime + "/" + VideoAppUtils.formatProgressDuration(ProgressActivity.this, videoDuration / 1000));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {
            hasFailed = true;
        }
    }

    /**
     * Adds a video row. The mime type is always video/mp4, whatever the file extension. Only the
     * resize job adds the height and width from its extras.
     */
    private void addVideoToMediaStore(String videoName, float duration) {
        ContentValues values = new ContentValues();
        long dateTaken = System.currentTimeMillis();
        values.put("title", fileName);
        values.put("date_added", Integer.valueOf((int) (dateTaken / 1000)));
        values.put("mime_type", "video/mp4");
        values.put("_data", videoName);
        values.put("duration", Float.valueOf(duration));
        if (fromWhere.matches(Constant.resizeButton)) {
            values.put("height", Integer.valueOf(height));
            values.put("width", Integer.valueOf(width));
        }
        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)));
    }

    /**
     * Used by the main and reverse failure paths: it removes temp directories, stops any FFmpeg
     * process and deletes the partial output. While the reverse chain has not reached its final
     * concat, outputPath is still null and only the temp cleanup applies.
     */
    private void cleanupAfterFailure() {
        Log.d("Path Song..", "ReverseVideo..12..");
        deleteTempDirs();
        ffmpeg.killRunningProcesses();
        if (outputPath != null) {
            File f = new File(outputPath);
            if (f.exists()) {
                f.delete();
            }
        }
    }

    /**
     * Removes the three reverse stage directories. The final reverse directory and other jobs'
     * outputs are never touched here.
     */
    public void deleteTempDirs() {
        File tempVideoDirectory = new File(VideoAppUtils.reverseVideoSplitDir);
        if (tempVideoDirectory.exists()) {
            ProgressActivity.deleteRecursively(tempVideoDirectory);
        }
        File tempVideoPartsReverseDirectory = new File(VideoAppUtils.reverseVideoPartsReverseDir);
        if (tempVideoPartsReverseDirectory.exists()) {
            ProgressActivity.deleteRecursively(tempVideoPartsReverseDirectory);
        }
        File tempVideoPartsJoinDirectory = new File(VideoAppUtils.reverseVideoPartsJoinDir);
        if (tempVideoPartsJoinDirectory.exists()) {
            ProgressActivity.deleteRecursively(tempVideoPartsJoinDirectory);
        }
    }


    /**
     * For reverse, the chain runs as several commands, so confirmation depends on hasFailed
     * instead of isFFmpegCommandRunning, and no output file is passed for deletion. Other jobs ask
     * only while a command runs, and they delete outputPath if the user confirms.
     */
    @Override
    public void onBackPressed() {
        if (fromWhere.matches(Constant.reverse_videoButton)) {
            if (hasFailed) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                super.onBackPressed();
                return;
            }
            showCancelDialog(getResources().getString(R.string.cancel_process_alert), null);
        } else if (ffmpeg.isFFmpegCommandRunning()) {
            showCancelDialog(getResources().getString(R.string.cancel_process_alert), new File(outputPath));
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            super.onBackPressed();
        }
    }


    @SuppressLint("WrongConstant")
    public void showCancelDialog(String message, final File targetFile) {
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.permission_alert);
        // Touching outside does not dismiss the dialog, so the user must answer with yes, no or
        // close.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final VideoAllInOneTextView messageText = dialog.findViewById(R.id.message_text);
        final VideoAllInOneTextView ok = dialog.findViewById(R.id.ok_text);
        final VideoAllInOneTextView cancelText = dialog.findViewById(R.id.cancel_text);
        final ImageView cancel = dialog.findViewById(R.id.cancel_image);
        ok.setText(getResources().getString(R.string.yes));
        cancelText.setText(getResources().getString(R.string.no));
        cancelText.setVisibility(View.VISIBLE);
        messageText.setText(message);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ffmpeg.killRunningProcesses();
                deleteTempDirs();
                if (targetFile != null && targetFile.exists()) {
                    targetFile.delete();
                }
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Deletes depth-first. For a/b/c.mp4 it removes c.mp4, then b, then a. It stops and returns
     * false at the first failure, leaving the rest in place. If list() returns null, the children
     * are skipped and only the directory delete is tried. A plain file is deleted directly.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    if (!deleteRecursively(new File(dir, children[i]))) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }

    /**
     * The cut length becomes the progress denominator. min 5000 and max 20000 give 15000. The
     * command receives the start and that length, not the end position.
     */
    public void CutVideo() {
        File dir = new File(VideoAppUtils.cutVideoDir);
        String tempName = fileName;
        String desFileExtn = ("." + extension);
        fileName = tempName;
        File dest = new File(dir, fileName + desFileExtn);
        int fileNo = 0;
        while (dest.exists()) {
            fileNo++;
            dest = new File(dir, tempName + fileNo + desFileExtn);
            fileName = tempName + fileNo;
        }
        outputPath = dest.getAbsolutePath();
        videoDuration = maxRange - minRange;
        runFfmpegCommand(VideoCommand.cutVideoCommand(minRange, inputPath, maxRange - minRange, outputPath));
    }

    /**
     * The extension here comes from outputFormat, not the input. mkv gets its own command, and
     * every other format uses the shared avi/flv/mov builder.
     */
    public void ConvertVideo() {
        File dir = new File(VideoAppUtils.convertVideoDir);
        String tempName = fileName;
        String desFileExtn = ("." + outputFormat);
        fileName = tempName;
        File dest = new File(dir, fileName + desFileExtn);
        int fileNo = 0;
        while (dest.exists()) {
            fileNo++;
            dest = new File(dir, tempName + fileNo + desFileExtn);
            fileName = tempName + fileNo;
        }
        outputPath = dest.getAbsolutePath();
        if (outputFormat.equals("mkv")) {
            runFfmpegCommand(VideoCommand.mkvVideoCommand(inputPath, outputPath));
        } else
            runFfmpegCommand(VideoCommand.aviflvmovVideoCommand(inputPath, outputPath));
    }

    /**
     * The output keeps everything except the selected range. With a 60000 video, min 10000 and max
     * 25000, the new length is 10000 + 35000 = 45000; the command keeps 0..10000 and 25000..60000.
     */
    public void OmitVideo() {
        File dir = new File(VideoAppUtils.omitVideoDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String tempName = fileName;
        String desFileExtn = ("." + extension);
        fileName = tempName;
        File dest = new File(dir, fileName + desFileExtn);
        int fileNo = 0;
        while (dest.exists()) {
            fileNo++;
            dest = new File(dir, tempName + fileNo + desFileExtn);
            fileName = tempName + fileNo;
        }
        outputPath = dest.getAbsolutePath();
        long omitDuration = minRange;
        long afterOmitDuration = videoDuration - maxRange;
        videoDuration = omitDuration + afterOmitDuration;
        runFfmpegCommand(VideoCommand.OmitVideoCommand(inputPath, minRange, maxRange, maxRange + afterOmitDuration, outputPath));
    }

    /**
     * Each half gets its own free-name search in the split directory. Both paths and the split
     * point go to a single command, so one success callback covers both files.
     */
    public void SplitVideo() {
        File dir = new File(VideoAppUtils.splitVideoDir);
        String tempName = fileName1;
        String desFileExtn = ("." + extension);
        fileName1 = tempName;
        File dest = new File(dir, fileName1 + desFileExtn);
        int fileNo = 0;
        while (dest.exists()) {
            fileNo++;
            dest = new File(dir, tempName + fileNo + desFileExtn);
            fileName1 = tempName + fileNo;
        }
        outputPath = dest.getAbsolutePath();

        File dir1 = new File(VideoAppUtils.splitVideoDir);
        String tempName2 = fileName2;
        String desFileExtn2 = ("." + extension);
        fileName2 = tempName2;
        File dest2 = new File(dir1, fileName2 + desFileExtn2);
        int fileNo2 = 0;
        while (dest2.exists()) {
            fileNo2++;
            dest2 = new File(dir1, tempName2 + fileNo2 + desFileExtn2);
            fileName2 = tempName2 + fileNo2;
        }
        outputPath2 = dest2.getAbsolutePath();
        runFfmpegCommand(VideoCommand.splitVideoCommand(inputPath, splitDuration, outputPath, outputPath2));
    }

    /**
     * Only the selected range changes speed. A 30000 video with min 5000, max 15000 and speed 2
     * gives 5000 + 10000 / 2 + 15000 = 25000. Pitch is scaled by 44100 before it is passed, so
     * pitch 1.0 gives 44100.
     */
    public void SpeedVideo() {
        File dir = new File(VideoAppUtils.speedVideoDir);
        String tempName = fileName;
        String desFileExtn = ("." + extension);
        fileName = tempName;
        File dest = new File(dir, fileName + desFileExtn);
        int fileNo = 0;
        while (dest.exists()) {
            fileNo++;
            dest = new File(dir, tempName + fileNo + desFileExtn);
            fileName = tempName + fileNo;
        }
        outputPath = dest.getAbsolutePath();
        float initialDuration = speedMinValue;
        float selectedDuration = (speedMaxValue - speedMinValue);
        float fasterDuration = selectedDuration / speed;
        float remainingDuration = videoDuration - speedMaxValue;
        videoDuration = (int) (initialDuration + fasterDuration + remainingDuration);
        runFfmpegCommand(VideoCommand.slowMotionVideoCommand(inputPath, speed, outputPath, speedMinValue, speedMaxValue, pitch * 44100));
    }

    /**
     * The extension is the chosen audio format. The min and max bounds go to the command, while
     * videoDuration stays the full input length.
     */
    public void VideoToMp3(int minValue, int maxValue) {
        File dir = new File(VideoAppUtils.videoToAudioDir);
        String tempName = fileName;
        String desFileExtn = ("." + outputFormat);
        fileName = tempName;
        File desAudioFile = new File(dir, fileName + desFileExtn);
        int fileNo = 0;
        while (desAudioFile.exists()) {
            fileNo++;
            desAudioFile = new File(dir, tempName + fileNo + desFileExtn);
            fileName = tempName + fileNo;
        }
        outputPath = desAudioFile.getAbsolutePath();
        runFfmpegCommand(VideoCommand.vTomp3VideoCommand(inputPath, outputPath, minValue, maxValue));
    }


    public void MuteVideo(int minValue, int maxValue) {
        File dir = new File(VideoAppUtils.muteVideoDir);
        String desFileExtn = ("." + extension);
        String tempName = fileName;
        File dest = new File(dir, tempName + desFileExtn);
        boolean isOriginal = false;
        int fileNo = 0;
        while (dest.exists()) {
            fileNo++;
            dest = new File(dir, tempName + fileNo + desFileExtn);
            fileName = tempName + fileNo;
        }
        outputPath = dest.getAbsolutePath();
        if (minValue == 0 && maxValue == videoDuration) {
            isOriginal = true;
        }
        // The mute range and the isOriginal flag are passed together so the command builder can
        // tell a full-length request apart from a partial one.
        runFfmpegCommand(VideoCommand.MuteVideoCommand(inputPath, outputPath, minValue, maxValue, isOriginal));
    }

    /**
     * The target width and height come from the extras. The original dimensions read in onCreate
     * are not passed here.
     */
    public void ResizeVideo() {
        File dir = new File(VideoAppUtils.resizeVideoDir);
        String tempName = fileName;
        String desFileExtn = ("." + extension);
        fileName = tempName;
        File dest = new File(dir, fileName + desFileExtn);
        int fileNo = 0;
        while (dest.exists()) {
            fileNo++;
            dest = new File(dir, tempName + fileNo + desFileExtn);
            fileName = tempName + fileNo;
        }
        outputPath = dest.getAbsolutePath();
        runFfmpegCommand(VideoCommand.ResizeVideoCommand(inputPath, width, height, outputPath));
    }


    /**
     * The GIF command receives the start, the length (max minus min), the frame rate string and
     * the output size. It always writes .gif.
     */
    public void GifVideo() {
        File dir = new File(VideoAppUtils.createGifDir);
        String tempName = fileName;
        String desFileExtn = (".gif");
        fileName = tempName;
        File dest = new File(dir, fileName + desFileExtn);
        int fileNo = 0;
        while (dest.exists()) {
            fileNo++;
            dest = new File(dir, tempName + fileNo + desFileExtn);
            fileName = tempName + fileNo;
        }
        outputPath = dest.getAbsolutePath();
        runFfmpegCommand(VideoCommand.GifVideoCommand(inputPath, framesPerRate, gifMinValue, gifMaxValue - gifMinValue, gifWidth, gifHeight, outputPath));
    }

    /**
     * A thumbnail is a single .png image, so onSuccess skips MediaStore and onProcessFinished
     * opens GifPreviewActivity.
     */
    public void VideoToThumb() {
        File dir = new File(VideoAppUtils.videoThumbnailDir);
        String tempName = fileName;
        String desFileExtn = (".png");
        fileName = tempName;
        File dest = new File(dir, fileName + desFileExtn);
        int fileNo = 0;
        while (dest.exists()) {
            fileNo++;
            dest = new File(dir, tempName + fileNo + desFileExtn);
            fileName = tempName + fileNo;
        }
        outputPath = dest.getAbsolutePath();
        runFfmpegCommand(Command.vToThumbVideoCommand(inputPath, outputPath));
    }

    /**
     * Angles map onto three stored filter keys: 90 and -270 share one, -90 and 270 share another,
     * and 180 and -180 share the third. Any other angle leaves the filter empty.
     */
    public void RotateVideo() {
        File dir = new File(VideoAppUtils.rotateVideoDir);
        String tempName = fileName;
        String desFileExtn = ("." + extension);
        fileName = tempName;
        File dest = new File(dir, fileName + desFileExtn);
        int fileNo = 0;
        while (dest.exists()) {
            fileNo++;
            dest = new File(dir, tempName + fileNo + desFileExtn);
            fileName = tempName + fileNo;
        }
        outputPath = dest.getAbsolutePath();
        String rotateCommand = "";

        if (rotateAngle == 90) {
            rotateCommand = VideoAllInOneApplication.getSecureString("rotate_filter_complex_1");
        } else if (rotateAngle == (-90)) {
            rotateCommand = VideoAllInOneApplication.getSecureString("rotate_filter_complex_2");
        } else if (rotateAngle == 180) {
            rotateCommand = VideoAllInOneApplication.getSecureString("rotate_filter_complex_3");
        } else if (rotateAngle == (-180)) {
            rotateCommand = VideoAllInOneApplication.getSecureString("rotate_filter_complex_3");
        } else if (rotateAngle == 270) {
            rotateCommand = VideoAllInOneApplication.getSecureString("rotate_filter_complex_2");
        } else if (rotateAngle == (-270)) {
            rotateCommand = VideoAllInOneApplication.getSecureString("rotate_filter_complex_1");
        }

        runFfmpegCommand(Command.VideoRotetCommand(inputPath, rotateCommand, outputPath));
    }

    /**
     * The mirror style index comes from the intent's selected_position and goes straight to the
     * command builder.
     */
    public void MirrorVideo(int selectedPosition) {
        File dir = new File(VideoAppUtils.mirrorEffectDir);
        String tempName = fileName;
        String desFileExtn = ("." + extension);
        fileName = tempName;
        File dest = new File(dir, fileName + desFileExtn);
        int fileNo = 0;
        while (dest.exists()) {
            fileNo++;
            dest = new File(dir, tempName + fileNo + desFileExtn);
            fileName = tempName + fileNo;
        }
        outputPath = dest.getAbsolutePath();
        runFfmpegCommand(EffectCommand.VideoMirrorVideoCommand(inputPath, outputPath, selectedPosition));

    }

    /**
     * layoutName is the layout name from video_type. The "4" and "3" builders can return null, in
     * which case no command runs and the screen keeps waiting. An unrecognised name also starts
     * nothing.
     */
    public void CollageVideo(String layoutName) {
        File dir = new File(VideoAppUtils.combineVideoDir);
        String tempName = fileName;
        String desFileExtn = ("." + extension);
        fileName = tempName;
        File dest = new File(dir, fileName + desFileExtn);
        int fileNo = 0;
        while (dest.exists()) {
            fileNo++;
            dest = new File(dir, tempName + fileNo + desFileExtn);
            fileName = tempName + fileNo;
        }
        outputPath = dest.getAbsolutePath();
        if (layoutName.matches("4")) {
            String joinCommand[] = VideoCommand.stackFourVideosCommand(videoList, outputPath);
            if (joinCommand != null) {
                runFfmpegCommand(joinCommand);
            }
        } else if (layoutName.matches("3")) {
            String joinCommand[] = EffectCommand.oneTopTwoBottomCommand(videoList, outputPath);
            if (joinCommand != null) {
                runFfmpegCommand(joinCommand);
            }

        } else if (layoutName.matches("2horizontal")) {
            runFfmpegCommand(Command.sideBySideCommand(videoList, outputPath));
        } else if (layoutName.matches("2vertical")) {
            runFfmpegCommand(VideoCommand.stackTwoVideosCommand(videoList, outputPath));
        } else if (layoutName.equals("2_top_1_bottom")) {
            runFfmpegCommand(Command.threeVideoCommand(videoList, outputPath));
        } else if (layoutName.equals("1_left_2_right")) {
            runFfmpegCommand(EffectCommand.oneLeftTwoRightCommand(videoList, outputPath));
        } else if (layoutName.equals("2_left_1_right")) {
            runFfmpegCommand(VideoCommand.twoLeftOneRightVideoCommand(videoList, outputPath));
        } else if (layoutName.equals(Constant.Four_Combine_1)) {
            runFfmpegCommand(Command.fourStyleOneCommand(videoList, outputPath));
        } else if (layoutName.equals(Constant.Four_Combine_2)) {
            runFfmpegCommand(EffectCommand.fourStyle2Command(videoList, outputPath));
        } else if (layoutName.equals(Constant.Four_Combine_3)) {
            runFfmpegCommand(VideoCommand.fourStyle3VideoCommand(videoList, outputPath));
        } else if (layoutName.equals(Constant.Four_Combine_4)) {
            runFfmpegCommand(Command.fourStyleFourCommand(videoList, outputPath));
        } else if (layoutName.equals(Constant.Four_Combine_5)) {
            runFfmpegCommand(EffectCommand.fourStyle5Command(videoList, outputPath));
        }
    }

    // Reverse flow: split into segments, reverse each segment, convert them to .ts, then concat.
    public void ReverseVideo(String inputPath) {
        // The split directory is rebuilt empty so that the later listFiles call sees only this
        // run's segments. The %03d pattern makes FFmpeg write split_video000, split_video001 and
        // so on.
        File dir = new File(VideoAppUtils.reverseVideoSplitDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
        String desFileExtn = ("." + extension);
        File tempVideoDirectory = new File(VideoAppUtils.reverseVideoSplitDir);
        if (tempVideoDirectory.exists()) {
            ProgressActivity.deleteRecursively(tempVideoDirectory);
        }
        tempVideoDirectory.mkdir();

        runReverseCommand(VideoCommand.ReverseVideoCommand(inputPath, new File(tempVideoDirectory, "split_video" + "%03d" + desFileExtn).getAbsolutePath()));
    }

    /**
     * Uses the instance stored by loadFFmpegBinary and a dedicated handler, so
     * ExecuteProgressHandler does not handle the split step.
     */
    private void runReverseCommand(String[] cmd) {
        try {
            ffmpeg.execute(cmd, new ReverseVideoHandler());
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }

    /**
     * First stage of the reverse chain. Success starts the per-segment reversal. Failure records
     * hasFailed, clears temp directories and shows the failure view.
     */
    class ReverseVideoHandler extends ExecuteBinaryResponseHandler {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(String message) {
        }

        @Override
        public void onFailure(String s) {
            hasFailed = true;
            deleteTempDirs();
            new ExecuteProgressHandler().onFailure(s);
        }

        @Override
        public void onSuccess(String s) {
            reverseSegments();
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * For each split segment, in name order, a no-audio reverse command is made into the reverse
     * directory as reverse_video0, reverse_video1 and so on. They run one at a time, each started
     * by the success of the one before, and the last one's success starts concatenation.
     */
    private void reverseSegments() {
        File dir = new File(VideoAppUtils.reverseVideoSplitDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
        File tempVideoDirectory = new File(VideoAppUtils.reverseVideoSplitDir);
        File[] listFile = tempVideoDirectory.listFiles();
        Arrays.sort(listFile);
        String desFileExtn = ("." + extension);
        File tempVideoPartsReverseDirectory = new File(VideoAppUtils.reverseVideoPartsReverseDir);
        if (tempVideoPartsReverseDirectory.exists()) {
            ProgressActivity.deleteRecursively(tempVideoPartsReverseDirectory);
        }
        tempVideoPartsReverseDirectory.mkdir();
        List<String[]> segmentCommands = new ArrayList<>();
        for (int i = 0; i < listFile.length; i++) {
            segmentCommands.add(VideoCommand.reverseNoAudioVideoCommand(listFile[i].getAbsolutePath(), new File(tempVideoPartsReverseDirectory, "reverse_video" + i + desFileExtn).getAbsolutePath()));
        }
        runReverseSegment(segmentCommands, 0);
    }


    /**
     * The arguments are final so the anonymous handler can read them. A failure sets hasFailed
     * and runs the full failure cleanup.
     */
    private void runReverseSegment(final List<String[]> commands, final int index) {
        try {
            ffmpeg.execute(commands.get(index), new ExecuteBinaryResponseHandler() {

                @Override
                public void onSuccess(String message) {
                    if (index == commands.size() - 1) {
                        concatReversedSegments();
                    } else {
                        runReverseSegment(commands, index + 1);
                    }
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(String message) {

                }

                @Override
                public void onFailure(String message) {
                    hasFailed = true;
                    cleanupAfterFailure();
                    new ExecuteProgressHandler().onFailure(message);
                }

                @Override
                public void onFinish() {

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }

    /**
     * Segments are ordered newest first by modification time. When they were written in index
     * order, the newest is the reversed end of the source, so the output begins where the source
     * ends. Sorting is skipped for zero or one file.
     */
    private void concatReversedSegments() {
        File tempVideoPartsReverseDirectory = new File(VideoAppUtils.reverseVideoPartsReverseDir);
        File[] listFile = tempVideoPartsReverseDirectory.listFiles();
        if (listFile != null && listFile.length > 1) {
            Arrays.sort(listFile, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
        }
        fileList = new ArrayList<>();
        for (File partFile : listFile) {
            fileList.add(partFile.getAbsolutePath());
        }
        // Starts the one-at-a-time .ts conversion with the part at currentIndex, which is 0 on the
        // first run.
        encodeIntermediate(fileList.get(currentIndex));
    }

    /**
     * File.delete fails on a non-empty directory, so only the first call clears it. Later calls
     * keep earlier parts, and the name search yields intermediate.ts, intermediate1.ts,
     * intermediate2.ts in conversion order.
     */
    private void encodeIntermediate(String partPath) {
        File tempVideoPartsJoinDirectory = new File(VideoAppUtils.reverseVideoPartsJoinDir);
        if (tempVideoPartsJoinDirectory.exists()) {
            tempVideoPartsJoinDirectory.delete();
        }
        tempVideoPartsJoinDirectory.mkdir();
        File partFile = new File(tempVideoPartsJoinDirectory, "intermediate" + ".ts");
        int partIndex = 0;
        while (partFile.exists()) {
            partIndex++;
            partFile = new File(tempVideoPartsJoinDirectory, "intermediate" + partIndex + ".ts");
        }
        runIntermediateCommand(VideoCommand.toMpegtsVideoCommand(partPath, partFile.getAbsolutePath()));
    }

    /**
     * Running parts one at a time keeps each execute call from colliding with a running command.
     * An already-running exception here is ignored silently.
     */
    private void runIntermediateCommand(String[] cmd) {
        try {
            ffmpeg.execute(cmd, new IntermediateHandler());
        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }

    /**
     * Each success moves to the next part, and after the last one it starts the final concat. With
     * three parts, successes raise currentIndex to 1, 2 and 3, and at 3 concatFinalVideo runs.
     * Failure cleans up and shows the failure view.
     */
    class IntermediateHandler extends ExecuteBinaryResponseHandler {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(String message) {
        }

        @Override
        public void onFailure(String s) {
            cleanupAfterFailure();
            new ExecuteProgressHandler().onFailure(s);
        }

        @Override
        public void onSuccess(String s) {
            currentIndex = currentIndex + 1;
            if (currentIndex < fileList.size()) {
                encodeIntermediate(fileList.get(currentIndex));
            }
            if (currentIndex == fileList.size()) {
                concatFinalVideo();
            }
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Builds the final file in the reverse directory with the usual free-name search, then joins
     * every .ts part through FFmpeg's concat protocol.
     */
    private void concatFinalVideo() {
        File dir = new File(VideoAppUtils.reverseVideoDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String tempName = fileName;
        String desFileExtn = ("." + extension);
        fileName = tempName;
        File dest = new File(dir, fileName + desFileExtn);
        int fileNo = 0;
        while (dest.exists()) {
            fileNo++;
            dest = new File(dir, tempName + fileNo + desFileExtn);
            fileName = tempName + fileNo;
        }
        outputPath = dest.getAbsolutePath();
        File tempVideoPartsJoinDirectory = new File(VideoAppUtils.reverseVideoPartsJoinDir);
        File[] listFile = tempVideoPartsJoinDirectory.listFiles();
        // The parts are joined in the order they were converted.
        Arrays.sort(listFile, LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);
        StringBuilder argBuilder = new StringBuilder();
        // The input becomes "concat:p0|p1|p2". The substring up to the last "|" drops the trailing
        // separator.
        argBuilder.append("concat:");
        for (File f : listFile) {
            argBuilder.append(f.getAbsolutePath() + "|");
        }
        // Stream copy joins the parts without re-encoding. The command goes through
        // runFfmpegCommand, so the normal handler registers the reversed video and opens the
        // preview.
        runFfmpegCommand(ProgressActivity.joinArrays(new String[]{"-i"}, new String[]{argBuilder.substring(0, argBuilder.lastIndexOf("|"))}, new String[]{("-c"), ("copy"), ("-bsf:a"), ("aac_adtstoasc"), ("-preset"), ("ultrafast"), outputPath}));
    }

    /**
     * Concatenates three argument arrays in order. Lengths 1, 1 and 7 give a 9-element array with
     * the -i flag first and the output path last.
     */
    public static String[] joinArrays(String[] arr1, String[] arr2, String[] arr3) {
        String[] result = new String[arr1.length + arr2.length + arr3.length];
        System.arraycopy(arr1, 0, result, 0, arr1.length);
        System.arraycopy(arr2, 0, result, arr1.length, arr2.length);
        System.arraycopy(arr3, 0, result, arr1.length + arr2.length, arr3.length);
        return result;
    }
}
