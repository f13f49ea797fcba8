/*
 * Runs one FFmpeg video filter chosen by intent extras, shows its progress, and then opens the
 * result. onCreate first loads the FFmpeg binary and binds the views and the banner ad. It then
 * matches the effect extra against stored keys and calls the matching apply method. Each apply
 * method picks a free output file in an effect directory, records it in outputPath and outputName,
 * and passes a command array to executeCommand. ExecuteCommandCallback parses FFmpeg's time=
 * output against videoDuration to move the circular progress. On success it registers the file in
 * the MediaStore and opens it; on failure it deletes the partial file and shows a warning.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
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
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Every apply method writes outputPath and outputName before it starts FFmpeg. The callbacks, the
 * back handler and the failure handler then read those fields, so they always describe the run in
 * progress.
 */
public class VideoEffectProgressActivity extends AppCompatActivity {

    ImageView backArrow, appIcon;
    /**
     * warningText stays hidden during encoding and is shown with the failure message only by
     * showProcessingFailure.
     */
    VideoAllInOneTextView durationText, progressText,  warningText;
    /**
     * showProcessingFailure swaps these two layouts: it hides progressLayout, which holds the
     * circular progress and the labels, and shows progressBarLayout, which holds the icon and the
     * warning.
     */
    LinearLayout progressLayout, progressBarLayout;
    ProgressBar progressBar;
    /**
     * A shared instance from FFmpeg.getInstance, assigned in loadFFmpegBinary. executeCommand,
     * onBackPressed and the confirm dialog all call into it, so it must be set before the effect
     * dispatch runs.
     */
    FFmpeg ffmpeg;
    /**
     * fromWhere is forwarded to the preview screen, effectName selects the branch in onCreate, and
     * fileName is the base name for the output file, without an extension.
     */
    String videoPath, fromWhere, effectName, fileName;
    /**
     * The output base name after collision numbering, without an extension. For example "clip"
     * becomes "clip1" when clip.mp4 already exists. addToMediaStore uses it as the video title.
     */
    String outputName;
    /**
     * The absolute path of the file FFmpeg writes. onBackPressed deletes it if the user cancels,
     * showProcessingFailure deletes it, and onSuccess registers it.
     */
    String outputPath;
    Bundle extras;
    /**
     * Read from an int extra and treated as milliseconds. Progress compares it with the parsed
     * milliseconds, and the labels divide it by 1000.
     */
    float videoDuration;
    /**
     * Shows the percentage computed in onProgress, which stays within 0 to 100 because larger
     * values are skipped.
     */
    CircularSeekBar seekBar;
    /**
     * A container for the banner; loadAd fills it only when a network is available.
     */
    private RelativeLayout addLayout;
    private AdView adView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake while encoding runs. The only clearFlags call is in
        // onBackPressed, and it runs only when no command is active.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Shows the interstitial ad that is already loaded. When a network is reachable, the next
        // one is preloaded just below.
        VideoAllInOneApplication.showFullScreenAd();
        setContentView(R.layout.activity_show_progress);
        // This must run before the dispatch below, because every apply method ends in
        // executeCommand, which uses the ffmpeg field this call assigns.
        loadFFmpegBinary();
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            VideoAllInOneApplication.loadFullScreenAd(this);
        }
        // Views are bound before any command starts, so the progress and failure callbacks find
        // non-null view references.
        bindViews();
        // Without extras no effect runs and the screen keeps its initial progress layout.
        extras = getIntent().getExtras();
        if (extras != null) {
            fromWhere = extras.getString("from_where");
            effectName = extras.getString("effect_name");
            // Only launches that mark their source as video_effect are handled; any other value
            // runs no command.
            if (fromWhere.equals("video_effect")) {
                // Each branch compares effectName with a string from the application's secure
                // store, and the first match wins. Every branch reads the same video_path,
                // video_duration and file_name extras and then calls one apply method. When no key
                // matches, nothing starts.
                if (effectName.equals(VideoAllInOneApplication.getSecureString("t_1"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");
                    applySepia();
                } else if (effectName.equals(VideoAllInOneApplication.getSecureString("t_2"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");
                    // The vignette branch also passes the vignetee_amount slider value and the
                    // is_flickering flag.
                    applyVignette(extras.getInt("vignetee_amount"), extras.getBoolean("is_flickering"));
                } else if (effectName.equals(VideoAllInOneApplication.getSecureString("t_3"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");
                    applyLuma();
                } else if (effectName.equals(VideoAllInOneApplication.getSecureString("t_4"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");
                    applyNegate();
                } else if (effectName.equals(VideoAllInOneApplication.getSecureString("t_5"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");
                    applyVintage();
                } else if (effectName.equals(VideoAllInOneApplication.getSecureString("t_6"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");
                    applySharpen();
                } else if (effectName.equals(VideoAllInOneApplication.getSecureString("t_7"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");
                    // Edge detection takes two slider values that applyEdgeDetect scales into the
                    // low and high thresholds.
                    applyEdgeDetect(extras.getInt("canny_progress1"), extras.getInt("canny_progress2"));
                } else if (effectName.equals(VideoAllInOneApplication.getSecureString("t_8"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");
                    applyPinky();
                } else if (effectName.equals(VideoAllInOneApplication.getSecureString("t_9"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");
                    applyGold();
                } else if (effectName.equals(VideoAllInOneApplication.getSecureString("t_10"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");
                    // The blur strength comes from the blur_amount extra and is passed unchanged
                    // to the command builder.
                    applyBlur(extras.getInt("blur_amount"));
                } else if (effectName.equals(VideoAllInOneApplication.getSecureString("t_11"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");
                    applySwap();
                } else if (effectName.equals(VideoAllInOneApplication.getSecureString("t_12"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");
                    applyThermo();
                } else if (effectName.equals(VideoAllInOneApplication.getSecureString("t_13"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");
                    applySky();
                } else if (effectName.equals(VideoAllInOneApplication.getSecureString("t_14"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");
                    // The frame branch passes a width level and a packed ARGB color int;
                    // applyFrame treats a color of 0 as "use the app primary color".
                    applyFrame(extras.getInt("frame_width"), extras.getInt("frame_color"));
                } else if (effectName.equals(VideoAllInOneApplication.getSecureString("t_15"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");
                    applyRain();
                } else if (effectName.equals(VideoAllInOneApplication.getSecureString("t_16"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");
                    applyFoggy();
                } else if (effectName.equals(VideoAllInOneApplication.getSecureString("t_17"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");
                    applyRaging();
                } else if (effectName.equals(VideoAllInOneApplication.getSecureString("t_18"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");
                    applyPaint();
                } else if (effectName.equals(VideoAllInOneApplication.getSecureString("t_19"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");
                    applyBlueNature();
                } else if (effectName.equals(VideoAllInOneApplication.getSecureString("t_20"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");
                    // The noise strength from noise_amount is passed straight to the command
                    // builder.
                    applyNoise(extras.getInt("noise_amount"));
                } else if (effectName.equals(VideoAllInOneApplication.getSecureString("t_21"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");
                    applyWarm();
                } else if (effectName.equals(VideoAllInOneApplication.getSecureString("t_22"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");
                    applyBluish();
                } else if (effectName.equals(VideoAllInOneApplication.getSecureString("t_23"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");
                    applyPurple();
                } else if (effectName.equals(VideoAllInOneApplication.getSecureString("t_24"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");
                    applyShiny();
                } else if (effectName.equals(VideoAllInOneApplication.getSecureString("t_25"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");
                    applyCoffee();
                } else if (effectName.equals(VideoAllInOneApplication.getSecureString("t_26"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");
                    applyFall();
                } else if (effectName.equals(VideoAllInOneApplication.getSecureString("t_27"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");
                    applyCold();
                } else if (effectName.equals(VideoAllInOneApplication.getSecureString("t_28"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");
                    applyDiamond();
                } else if (effectName.equals(VideoAllInOneApplication.getSecureString("t_29"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");
                    applyGreenery();
                } else if (effectName.equals(VideoAllInOneApplication.getSecureString("t_30"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");
                    applySoft();
                } else if (effectName.equals(VideoAllInOneApplication.getSecureString("t_last"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");
                    applyUnderWater();
                } else if (effectName.equals(VideoAllInOneApplication.getSecureString("color_overlay"))) {
                    videoPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");
                    // Both overlay parameters are forwarded to the command builder without checks
                    // here.
                    applyColorOverlay(extras.getDouble("opacity"), extras.getString("color"));
                }

            }
        }
    }

    /**
     * Builds a color overlay command that writes into the overlay directory. It follows the same
     * free-name search as the effect methods, then starts FFmpeg.
     */
    private void applyColorOverlay(double opacity, String color) {
        File dir = new File(VideoAppUtils.colorOverlayDir);
        // Creates the directory tree on first use so the new File below has a parent to write
        // into.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filename = fileName;
        // The output keeps the input's extension, so the container format of the source is
        // preserved.
        String ext = VideoAppUtils.getFileExtension(videoPath);
        outputName = filename;
        File file = new File(dir, filename + "." + ext);
        // Searches for a name not yet on disk. With fileName "clip" and ext "mp4", it tries
        // clip.mp4, then clip1.mp4, clip2.mp4 and so on, and outputName follows the suffix that is
        // finally used.
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, filename + i + "." + ext);
            outputName = filename + i;
        }
        // outputPath is stored before the command starts, because the cancel dialog and the
        // failure handler delete this file while or after FFmpeg writes it.
        outputPath = file.getAbsolutePath();
        executeCommand(Command.OverlaySetColorVideoCommand(videoPath, outputPath, color, opacity));
    }


    /**
     * Chooses how to show the finished file by its extension. AVI and FLV go to an external
     * viewer, and every other extension goes to the in-app preview. Both paths finish this
     * activity so Back does not return to a completed progress screen.
     */
    private void openResult() {
        String ext = VideoAppUtils.getFileExtension(outputPath);
        if (ext.equals("avi") || ext.equals("flv")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT < 24) {
                uri = Uri.fromFile(new File(outputPath));
            } else {
                uri = FileProvider.getUriForFile(this, VideoAppUtils.fileProviderAuthority, new File(outputPath));
            }
            intent.setDataAndType(uri, "video/*");
            startActivity(intent);
            finish();
        } else {
            // videoDuration is in milliseconds, so 65000 becomes 65 seconds before it is formatted
            // into the label shown by the preview.
            String dur = VideoAppUtils.formatDurationLabel(this, (long) (videoDuration / 1000.0F));
            Intent i = new Intent(this, PlayPreviewActivity.class);
            i.putExtra("play_path", outputPath);
            i.putExtra("video_duration", dur);
            // The original source tag is forwarded so the preview screen knows which feature
            // produced the file.
            i.putExtra(Constant.From_Where, fromWhere);
            startActivity(i);
            finish();
        }

    }

    /**
     * Writes the underwater-style output into the effect directory, using the same
     * collision-numbered naming as applyColorOverlay, and then starts FFmpeg.
     */
    private void applyUnderWater() {
        File dir = new File(VideoAppUtils.videoEffectDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filename = fileName;
        String ext = VideoAppUtils.getFileExtension(videoPath);
        outputName = filename;
        File file = new File(dir, filename + "." + ext);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, filename + i + "." + ext);
            outputName = filename + i;
        }
        outputPath = file.getAbsolutePath();
        // The command builder gets only the input and output paths; this effect has no parameters.
        executeCommand(Command.underWaterCommand(videoPath, outputPath));
    }

    /**
     * Produces the soft-look variant into the effect directory, with the shared free-name search,
     * and then executes it.
     */
    private void applySoft() {
        File dir = new File(VideoAppUtils.videoEffectDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filename = fileName;
        String ext = VideoAppUtils.getFileExtension(videoPath);
        outputName = filename;
        File file = new File(dir, filename + "." + ext);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, filename + i + "." + ext);
            outputName = filename + i;
        }
        outputPath = file.getAbsolutePath();
        executeCommand(Command.softVideoCommand(videoPath, outputPath));
    }

    /**
     * Runs the greenery command builder from VideoCommand on the next free output name in the
     * effect directory.
     */
    private void applyGreenery() {
        File dir = new File(VideoAppUtils.videoEffectDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filename = fileName;
        String ext = VideoAppUtils.getFileExtension(videoPath);
        outputName = filename;
        File file = new File(dir, filename + "." + ext);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, filename + i + "." + ext);
            outputName = filename + i;
        }
        outputPath = file.getAbsolutePath();
        executeCommand(VideoCommand.greeneryVideoCommand(videoPath, outputPath));
    }

    /**
     * Runs the diamond command from Command into a collision-free file in the effect directory.
     */
    private void applyDiamond() {
        File dir = new File(VideoAppUtils.videoEffectDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filename = fileName;
        String ext = VideoAppUtils.getFileExtension(videoPath);
        outputName = filename;
        File file = new File(dir, filename + "." + ext);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, filename + i + "." + ext);
            outputName = filename + i;
        }
        outputPath = file.getAbsolutePath();
        executeCommand(Command.diamondVideoCommand(videoPath, outputPath));
    }

    /**
     * Applies the cold-tone command from VideoCommand, writing to the first unused name in the
     * effect directory.
     */
    private void applyCold() {
        File dir = new File(VideoAppUtils.videoEffectDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filename = fileName;
        String ext = VideoAppUtils.getFileExtension(videoPath);
        outputName = filename;
        File file = new File(dir, filename + "." + ext);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, filename + i + "." + ext);
            outputName = filename + i;
        }
        outputPath = file.getAbsolutePath();
        executeCommand(VideoCommand.coldVideoCommand(videoPath, outputPath));
    }

    /**
     * Builds the fall command with EffectCommand and writes to the next free numbered file in the
     * effect directory.
     */
    private void applyFall() {
        File dir = new File(VideoAppUtils.videoEffectDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filename = fileName;
        String ext = VideoAppUtils.getFileExtension(videoPath);
        outputName = filename;
        File file = new File(dir, filename + "." + ext);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, filename + i + "." + ext);
            outputName = filename + i;
        }
        outputPath = file.getAbsolutePath();
        executeCommand(EffectCommand.fallVideoCommand(videoPath, outputPath));
    }

    /**
     * Runs the coffee-tone command from VideoCommand after picking a free output name in the
     * effect directory.
     */
    private void applyCoffee() {
        File dir = new File(VideoAppUtils.videoEffectDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filename = fileName;
        String ext = VideoAppUtils.getFileExtension(videoPath);
        outputName = filename;
        File file = new File(dir, filename + "." + ext);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, filename + i + "." + ext);
            outputName = filename + i;
        }
        outputPath = file.getAbsolutePath();
        executeCommand(VideoCommand.coffeeVideoCommand(videoPath, outputPath));
    }

    /**
     * Executes Command's shiny command on a collision-free output file in the effect directory.
     */
    private void applyShiny() {
        File dir = new File(VideoAppUtils.videoEffectDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filename = fileName;
        String ext = VideoAppUtils.getFileExtension(videoPath);
        outputName = filename;
        File file = new File(dir, filename + "." + ext);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, filename + i + "." + ext);
            outputName = filename + i;
        }
        outputPath = file.getAbsolutePath();
        executeCommand(Command.shinyVideoCommand(videoPath, outputPath));
    }

    /**
     * Applies the purple command from VideoCommand to a new, uniquely numbered file in the effect
     * directory.
     */
    private void applyPurple() {
        File dir = new File(VideoAppUtils.videoEffectDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filename = fileName;
        String ext = VideoAppUtils.getFileExtension(videoPath);
        outputName = filename;
        File file = new File(dir, filename + "." + ext);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, filename + i + "." + ext);
            outputName = filename + i;
        }
        outputPath = file.getAbsolutePath();
        executeCommand(VideoCommand.purpleVideoCommand(videoPath, outputPath));
    }

    /**
     * Runs the bluish command from Command into the first unused output name in the effect
     * directory.
     */
    private void applyBluish() {
        File dir = new File(VideoAppUtils.videoEffectDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filename = fileName;
        String ext = VideoAppUtils.getFileExtension(videoPath);
        outputName = filename;
        File file = new File(dir, filename + "." + ext);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, filename + i + "." + ext);
            outputName = filename + i;
        }
        outputPath = file.getAbsolutePath();
        executeCommand(Command.bluishVideoCommand(videoPath, outputPath));
    }

    /**
     * Applies the warm command from Command and writes it to a fresh numbered file in the effect
     * directory.
     */
    private void applyWarm() {
        File dir = new File(VideoAppUtils.videoEffectDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filename = fileName;
        String ext = VideoAppUtils.getFileExtension(videoPath);
        outputName = filename;
        File file = new File(dir, filename + "." + ext);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, filename + i + "." + ext);
            outputName = filename + i;
        }
        outputPath = file.getAbsolutePath();
        executeCommand(Command.warmVideoCommand(videoPath, outputPath));
    }

    /**
     * Takes the noise amount from the intent and passes it, along with both paths, to the
     * VideoCommand builder. The output name is found with the shared numbering loop.
     */
    private void applyNoise(int noiseAmount) {
        File dir = new File(VideoAppUtils.videoEffectDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filename = fileName;
        String ext = VideoAppUtils.getFileExtension(videoPath);
        outputName = filename;
        File file = new File(dir, filename + "." + ext);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, filename + i + "." + ext);
            outputName = filename + i;
        }
        outputPath = file.getAbsolutePath();
        // The argument order differs from the other builders: the amount sits between the input
        // and output paths.
        executeCommand(VideoCommand.noiseVideoCommand(videoPath, noiseAmount, outputPath));
    }

    /**
     * Runs the blue-nature command from Command on a free output name in the effect directory.
     */
    private void applyBlueNature() {
        File dir = new File(VideoAppUtils.videoEffectDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filename = fileName;
        String ext = VideoAppUtils.getFileExtension(videoPath);
        outputName = filename;
        File file = new File(dir, filename + "." + ext);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, filename + i + "." + ext);
            outputName = filename + i;
        }
        outputPath = file.getAbsolutePath();
        executeCommand(Command.blueNatureVideoCommand(videoPath, outputPath));
    }

    /**
     * Builds the paint command with VideoCommand and writes to the next unused numbered file in
     * the effect directory.
     */
    private void applyPaint() {
        File dir = new File(VideoAppUtils.videoEffectDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filename = fileName;
        String ext = VideoAppUtils.getFileExtension(videoPath);
        outputName = filename;
        File file = new File(dir, filename + "." + ext);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, filename + i + "." + ext);
            outputName = filename + i;
        }
        outputPath = file.getAbsolutePath();
        executeCommand(VideoCommand.paintVideoCommand(videoPath, outputPath));
    }

    /**
     * Executes the raging command from Command, writing to a collision-free name in the effect
     * directory.
     */
    private void applyRaging() {
        File dir = new File(VideoAppUtils.videoEffectDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filename = fileName;
        String ext = VideoAppUtils.getFileExtension(videoPath);
        outputName = filename;
        File file = new File(dir, filename + "." + ext);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, filename + i + "." + ext);
            outputName = filename + i;
        }
        outputPath = file.getAbsolutePath();
        executeCommand(Command.ragingVideoCommand(videoPath, outputPath));
    }

    /**
     * Runs Command's foggy command into the first free output file in the effect directory.
     */
    private void applyFoggy() {
        File dir = new File(VideoAppUtils.videoEffectDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filename = fileName;
        String ext = VideoAppUtils.getFileExtension(videoPath);
        outputName = filename;
        File file = new File(dir, filename + "." + ext);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, filename + i + "." + ext);
            outputName = filename + i;
        }
        outputPath = file.getAbsolutePath();
        executeCommand(Command.foggyVideoCommand(videoPath, outputPath));
    }

    /**
     * Applies the rain command from Command to a new numbered output in the effect directory.
     */
    private void applyRain() {
        File dir = new File(VideoAppUtils.videoEffectDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filename = fileName;
        String ext = VideoAppUtils.getFileExtension(videoPath);
        outputName = filename;
        File file = new File(dir, filename + "." + ext);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, filename + i + "." + ext);
            outputName = filename + i;
        }
        outputPath = file.getAbsolutePath();
        executeCommand(Command.rainVideoCommand(videoPath, outputPath));
    }

    /**
     * Draws a colored frame by formatting a stored filter prefix with a hex color and a thickness.
     * The output goes to a free name in the effect directory.
     */
    private void applyFrame(int widthLevel, int color) {
        File dir = new File(VideoAppUtils.videoEffectDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filename = fileName;
        String ext = VideoAppUtils.getFileExtension(videoPath);
        outputName = filename;
        File file = new File(dir, filename + "." + ext);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, filename + i + "." + ext);
            outputName = filename + i;
        }
        outputPath = file.getAbsolutePath();
        // Halves the slider level, so a widthLevel of 10 gives 5.0, and the int cast in the format
        // call yields t=5.
        double frameWidth = widthLevel * 0.5;

        // Masking with 0x00FFFFFF drops the alpha byte so %06X prints six hex digits. For example
        // 0xFF3366CC becomes "#3366CC:t=5". A color of exactly 0 falls back to colorPrimary,
        // masked the same way. Locale.US keeps the digits in ASCII.
        executeCommand(EffectCommand.videoFilterCommand(videoPath,
                String.format(Locale.US, VideoAllInOneApplication.getSecureString("frame_filter_complex") + "#%06X:t=%d",
                        color == 0 ? getResources().getColor(R.color.colorPrimary) & 0x00FFFFFF : color & 0x00FFFFFF,
                        (int) frameWidth), outputPath));

    }

    /**
     * Runs the sky command from EffectCommand into a uniquely numbered file in the effect
     * directory.
     */
    private void applySky() {
        File dir = new File(VideoAppUtils.videoEffectDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filename = fileName;
        String ext = VideoAppUtils.getFileExtension(videoPath);
        outputName = filename;
        File file = new File(dir, filename + "." + ext);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, filename + i + "." + ext);
            outputName = filename + i;
        }
        outputPath = file.getAbsolutePath();
        executeCommand(EffectCommand.skyVideoCommand(videoPath, outputPath));

    }

    /**
     * Applies the thermo command from EffectCommand to a fresh output name in the effect
     * directory.
     */
    private void applyThermo() {
        File dir = new File(VideoAppUtils.videoEffectDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filename = fileName;
        String ext = VideoAppUtils.getFileExtension(videoPath);
        outputName = filename;
        File file = new File(dir, filename + "." + ext);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, filename + i + "." + ext);
            outputName = filename + i;
        }
        outputPath = file.getAbsolutePath();
        executeCommand(EffectCommand.thermoVideoCommand(videoPath, outputPath));

    }

    /**
     * Executes the swap command from VideoCommand on the next free output file in the effect
     * directory.
     */
    private void applySwap() {
        File dir = new File(VideoAppUtils.videoEffectDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filename = fileName;
        String ext = VideoAppUtils.getFileExtension(videoPath);
        outputName = filename;
        File file = new File(dir, filename + "." + ext);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, filename + i + "." + ext);
            outputName = filename + i;
        }
        outputPath = file.getAbsolutePath();
        executeCommand(VideoCommand.swapVideoCommand(videoPath, outputPath));

    }

    /**
     * Forwards the blur amount from the intent to EffectCommand's blur builder, writing to the
     * first unused numbered name.
     */
    private void applyBlur(int blurAmount) {
        File dir = new File(VideoAppUtils.videoEffectDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filename = fileName;
        String ext = VideoAppUtils.getFileExtension(videoPath);
        outputName = filename;
        File file = new File(dir, filename + "." + ext);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, filename + i + "." + ext);
            outputName = filename + i;
        }
        outputPath = file.getAbsolutePath();
        executeCommand(EffectCommand.blurImageFilterCommand(videoPath, blurAmount, outputPath));

    }

    /**
     * Runs the gold command from EffectCommand into a collision-free file in the effect directory.
     */
    private void applyGold() {
        File dir = new File(VideoAppUtils.videoEffectDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filename = fileName;
        String ext = VideoAppUtils.getFileExtension(videoPath);
        outputName = filename;
        File file = new File(dir, filename + "." + ext);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, filename + i + "." + ext);
            outputName = filename + i;
        }
        outputPath = file.getAbsolutePath();
        executeCommand(EffectCommand.goldVideoCommand(videoPath, outputPath));

    }

    /**
     * Applies the pinky command from EffectCommand to a new numbered output in the effect
     * directory.
     */
    private void applyPinky() {
        File dir = new File(VideoAppUtils.videoEffectDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filename = fileName;
        String ext = VideoAppUtils.getFileExtension(videoPath);
        outputName = filename;
        File file = new File(dir, filename + "." + ext);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, filename + i + "." + ext);
            outputName = filename + i;
        }
        outputPath = file.getAbsolutePath();
        executeCommand(EffectCommand.pinkyVideoCommand(videoPath, outputPath));

    }

    /**
     * Builds an edgedetect filter string from two 0 to 255 slider values and runs it through the
     * generic filter command.
     */
    private void applyEdgeDetect(int progress1, int progress2) {
        File dir = new File(VideoAppUtils.videoEffectDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filename = fileName;
        String ext = VideoAppUtils.getFileExtension(videoPath);
        outputName = filename;
        File file = new File(dir, filename + "." + ext);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, filename + i + "." + ext);
            outputName = filename + i;
        }
        outputPath = file.getAbsolutePath();
        // The low threshold is progress1/255, and the high one is progress2/255/0.5, which doubles
        // it. With both sliders at 51 this gives low=0.20 and high=0.40. Locale.US forces a dot as
        // the decimal separator, which the filter syntax needs.
        String filter = String.format(Locale.US, "edgedetect=low=%.2f:high=%.2f", (float) (progress1 / 255.0f),
                (float) (progress2 / 255.0f / 0.5f));
        executeCommand(Command.filterVideoCommand(videoPath, filter, outputPath));

    }

    /**
     * Runs the sharpen command from EffectCommand on a free output name in the effect directory.
     */
    private void applySharpen() {
        File dir = new File(VideoAppUtils.videoEffectDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filename = fileName;
        String ext = VideoAppUtils.getFileExtension(videoPath);
        outputName = filename;
        File file = new File(dir, filename + "." + ext);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, filename + i + "." + ext);
            outputName = filename + i;
        }
        outputPath = file.getAbsolutePath();
        executeCommand(EffectCommand.sharpenVideoCommand(videoPath, outputPath));

    }

    /**
     * Applies Command's vintage command, writing to the next unused numbered file in the effect
     * directory.
     */
    private void applyVintage() {
        File dir = new File(VideoAppUtils.videoEffectDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filename = fileName;
        String ext = VideoAppUtils.getFileExtension(videoPath);
        outputName = filename;
        File file = new File(dir, filename + "." + ext);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, filename + i + "." + ext);
            outputName = filename + i;
        }
        outputPath = file.getAbsolutePath();
        executeCommand(Command.vintageCommand(videoPath, outputPath));

    }

    /**
     * Executes the negate command from VideoCommand into a collision-free output in the effect
     * directory.
     */
    private void applyNegate() {
        File dir = new File(VideoAppUtils.videoEffectDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filename = fileName;
        String ext = VideoAppUtils.getFileExtension(videoPath);
        outputName = filename;
        File file = new File(dir, filename + "." + ext);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, filename + i + "." + ext);
            outputName = filename + i;
        }
        outputPath = file.getAbsolutePath();
        executeCommand(VideoCommand.negateVideoCommand(videoPath, outputPath));

    }

    /**
     * Runs the luma command from EffectCommand on a fresh output name in the effect directory.
     */
    private void applyLuma() {
        File dir = new File(VideoAppUtils.videoEffectDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filename = fileName;
        String ext = VideoAppUtils.getFileExtension(videoPath);
        outputName = filename;
        File file = new File(dir, filename + "." + ext);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, filename + i + "." + ext);
            outputName = filename + i;
        }
        outputPath = file.getAbsolutePath();
        executeCommand(EffectCommand.lumaVideoCommand(videoPath, outputPath));

    }

    /**
     * Builds a vignette filter whose angle grows with the slider. It can also be made to vary from
     * frame to frame, and the output goes to a free name in the effect directory.
     */
    private void applyVignette(int progress, boolean isFlicker) {

        File dir = new File(VideoAppUtils.videoEffectDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filename = fileName;
        String ext = VideoAppUtils.getFileExtension(videoPath);
        outputName = filename;
        File file = new File(dir, filename + "." + ext);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, filename + i + "." + ext);
            outputName = filename + i;
        }
        outputPath = file.getAbsolutePath();
        // The angle is the progress times a fixed factor. For example, progress 50 gives an angle
        // of about 0.785, and the flicker spread angle*2/8 is about 0.196.
        double vignette = (double) progress;
        double angle = 0.01570796326794897 * vignette;
        String vignetteFilter = VideoAllInOneApplication.getSecureString("vignette_filter_complex");
        String[] cmd;
        // In flicker mode, random(1) with eval=frame re-evaluates the angle on every frame, so it
        // swings between angle and angle plus the spread.
        if (isFlicker)
            cmd = Command.filterVideoCommand(videoPath, String.format(Locale.US, "vignette=%.2f+random(1)*%.2f:eval=frame", angle, angle * 2.0 / 8.0), outputPath);
        else
            cmd = Command.filterVideoCommand(videoPath, String.format(Locale.US, vignetteFilter + "%.2f", angle, angle * 2.0 / 8.0), outputPath);
        executeCommand(cmd);

    }

    /**
     * Runs the sepia command from EffectCommand into a collision-free file in the effect
     * directory.
     */
    private void applySepia() {
        File dir = new File(VideoAppUtils.videoEffectDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String filename = fileName;
        String ext = VideoAppUtils.getFileExtension(videoPath);
        outputName = filename;
        File file = new File(dir, filename + "." + ext);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, filename + i + "." + ext);
            outputName = filename + i;
        }
        outputPath = file.getAbsolutePath();
        executeCommand(EffectCommand.sepiaVideoCommand(videoPath, outputPath));

    }

    /**
     * Called from onFailure. It removes any partly written output and switches the screen from the
     * progress view to the icon and failure message.
     */
    @SuppressLint("WrongConstant")
    private void showProcessingFailure() {
        ffmpeg.isFFmpegCommandRunning();
        // outputPath is checked for null so the method works even if no apply method ran; when the
        // path is set, a truncated file is removed.
        if (outputPath != null) {
            File file = new File(outputPath);
            if (file.exists()) {
                file.delete();
            }
        }
        // The progress widgets are hidden and the warning group is shown, leaving the user with
        // the failure text and the back arrow.
        progressBar.setVisibility(View.GONE);
        appIcon.setVisibility(View.VISIBLE);
        warningText.setVisibility(View.VISIBLE);
        warningText.setText(getResources().getString(R.string.fail_message));
        progressBarLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * While FFmpeg is running, Back asks for confirmation instead of leaving. When nothing runs,
     * it clears the keep-screen-on flag and performs the normal back navigation.
     */
    @Override
    public void onBackPressed() {
        if (ffmpeg.isFFmpegCommandRunning()) {
            // The file handed to the dialog is the current outputPath, so confirming deletes
            // exactly the file this run is writing.
            File file = new File(outputPath);
            String alertMessage = getResources().getString(R.string.cancel_process_alert);
            showConfirmDialog(alertMessage, file);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            super.onBackPressed();
        }
    }

    /**
     * Shows a yes/no dialog built from the shared permission_alert layout. Only "yes" kills
     * FFmpeg, deletes the given file and closes the activity.
     */
    @SuppressLint("WrongConstant")
    public void showConfirmDialog(String message, final File file) {
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.permission_alert);
        // Outside taps do not dismiss it, so the user has to choose explicitly.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        VideoAllInOneTextView alertMessage = dialog.findViewById(R.id.message_text);
        VideoAllInOneTextView yesText = dialog.findViewById(R.id.ok_text);
        VideoAllInOneTextView noText = dialog.findViewById(R.id.cancel_text);
        yesText.setText(getResources().getString(R.string.yes));
        noText.setText(getResources().getString(R.string.no));
        ImageView close = dialog.findViewById(R.id.cancel_image);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon and "no" only dismiss the dialog, and encoding continues in the
                // background.
                dialog.dismiss();
            }
        });
        noText.setVisibility(View.VISIBLE);
        alertMessage.setText(message);
        noText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        yesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The running process is killed before the file is deleted, so FFmpeg is no longer
                // writing to it. finish then leaves without opening any result.
                ffmpeg.killRunningProcesses();
                if (file != null && file.exists()) {
                    file.delete();
                }
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Starts the command asynchronously through the FFmpeg wrapper, with ExecuteCommandCallback
     * receiving progress and the result. If the library reports a command already running, the
     * catch returns without starting this one.
     */
    private void executeCommand(String[] cmd) {
        try {
            ffmpeg.execute(cmd, new ExecuteCommandCallback());
        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }

    /**
     * Inserts the finished video into the external video MediaStore table using the
     * collision-numbered title, then broadcasts a scan request for the returned URI so galleries
     * pick it up.
     */
    private void addToMediaStore(String filePath, float duration) {
        ContentValues values = new ContentValues();
        long current = System.currentTimeMillis();
        values.put(MediaStore.Video.Media.TITLE, outputName);
        // DATE_ADDED is in seconds, so for example 1700000000123 ms is stored as 1700000000.
        values.put(MediaStore.Video.Media.DATE_ADDED, (int) (current / 1000));
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, filePath);
        // The duration is stored in the same milliseconds held in videoDuration.
        values.put(MediaStore.Video.Media.DURATION, duration);
        ContentResolver cr = getContentResolver();
        Uri uri = cr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }



    /**
     * Fetches the FFmpeg singleton and asks it to install its binary, reporting through
     * LoadBinaryCallback. An unsupported device throws FFmpegNotSupportedException here, and the
     * user sees the same toast as on a load failure.
     */
    private void loadFFmpegBinary() {
        ffmpeg = FFmpeg.getInstance(this);
        try {
            ffmpeg.loadBinary(new LoadBinaryCallback());
        } catch (FFmpegNotSupportedException e) {
            showNotSupportedError();
        }
    }

    /**
     * A single place for the "not supported" toast, used both by the synchronous exception path
     * and by the asynchronous load failure.
     */
    private void showNotSupportedError() {
        VideoAppUtils.showCustomToast(this, getResources().getString(R.string.not_support_error));
    }

    /**
     * Looks up every view the progress and failure paths touch, wires the back arrow, then loads
     * the banner.
     */
    private void bindViews() {
        backArrow = findViewById(R.id.back_arrow);
        // The back arrow goes through onBackPressed, so it gets the same cancel confirmation as
        // the hardware Back key.
        backArrow.setOnClickListener(v -> onBackPressed());
        progressLayout = findViewById(R.id.progress_layout);
        seekBar = findViewById(R.id.seekbar);
        durationText = findViewById(R.id.duration_text);
        progressText = findViewById(R.id.progress_text);
        progressBar = findViewById(R.id.progressbar);
        warningText = findViewById(R.id.warning_msg);
        appIcon = findViewById(R.id.app_icon);
        progressBarLayout = findViewById(R.id.progressbar_layout);
        loadAd();
    }

    /**
     * Receives the result of the binary install. Success needs no action, and failure shows the
     * not-supported toast.
     */
    class LoadBinaryCallback extends LoadBinaryResponseHandler {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure() {
            showNotSupportedError();
        }
    }

    /**
     * Receives FFmpeg's log lines and final status. It turns the time= field into a percentage and
     * a time label, and on completion either registers and opens the output or shows the failure
     * state.
     */
    class ExecuteCommandCallback extends ExecuteBinaryResponseHandler {
        @Override
        public void onProgress(String message) {
            int startIndex = message.indexOf("time=");
            int endIndex = message.indexOf(" bitrate");
            if ((startIndex != -1 && endIndex != -1)) {
                // The offset of 5 skips the "time=" marker, leaving text such as "00:00:05.00".
                String time = message.substring(startIndex + 5, endIndex);
                if (time != "") {
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        // Prefixing the epoch date and parsing in UTC turns a clock time into
                        // elapsed milliseconds, so "00:00:05.00" yields 5000.
                        Date progressTime = simpleDateFormat.parse("1970-01-01 " + time);
                        // The division is integer arithmetic. With 5000 ms elapsed and a
                        // videoDuration of 20000, 5000*100/20000 gives 25. A zero duration throws
                        // ArithmeticException, which the catch below absorbs.
                        int progress = (int) (float) progressTime.getTime() * 100 / (int) videoDuration;
                        // Values above 100 are not shown, so the bar and the text never go past
                        // full.
                        if (progress <= 100) {
                            seekBar.setProgress(progress);
                            progressText.setText(progress + "" + "%");
                        }
                        // Splits the elapsed seconds into hours, minutes and seconds. For example
                        // 3725 gives 1, 2 and 5, which format as "01:02:05".
                        int totalSeconds = (int) (progressTime.getTime() / 1000);
                        int hour = totalSeconds / 3600;
                        int secondsInHour = totalSeconds % 3600;
                        long min = secondsInHour / 60;
                        int second = secondsInHour % 60;
                        String timeLabel = String.format("%02d:%02d:%02d", hour, min, second);
                        // The total is formatted from videoDuration in seconds and placed after
                        // the elapsed time, as in "00:00:05 / total".
                        String duration = VideoAppUtils.formatProgressDuration(VideoEffectProgressActivity.this, (int) videoDuration / 1000);
                        durationText.setText(timeLabel + " / " + duration);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onSuccess(String message) {
            if (outputPath != null) {
                addToMediaStore(outputPath, videoDuration);
                openResult();
            }
        }

        @Override
        public void onFailure(String message) {
            showProcessingFailure();
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
        }
    }

    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @SuppressLint("WrongConstant")
    private void loadAd() {
        addLayout = findViewById(R.id.addlayout);
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            adView = VideoAllInOneApplication.createBannerAd(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.removeAllViews();
                addLayout.addView(adView);
            }
        }
    }
}
