/*
 * Runs a four-step FFmpeg pipeline on the video given as "file_path". The steps strip the audio
 * into a mute copy, reverse that copy, join the mute and reversed copies, and write the joined
 * clip under the user's name with boomerangVideoCommand. runCommand starts each step, and its
 * onSuccess starts the next, so the steps run strictly one after another, with the numbers 1 to 4
 * telling which comes next; onFailure passes the same number to handleFailure. After step 4 the
 * output is added to MediaStore, the intermediates are deleted and PlayPreviewActivity opens.
 * Pressing Back while a command runs asks first, and confirming kills FFmpeg and deletes every
 * file the pipeline has named.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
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
import com.velnolin.videoallinoneeditor.videoallinone.utils.Constant;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoCommand;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.io.File;

public class BoomerangProgressActivity extends AppCompatActivity {
    private ProgressBar progressBar;
    /**
     * fileExtension comes from the input path and is reused for all four file names; outputPath is
     * only set in step 4.
     */
    String fileExtension, inputPath, outputPath, outputName;
    /**
     * Read from an int extra. openPreview divides it by 1000 before formatting, and
     * addToMediaStore stores it as the DURATION column.
     */
    float videoDuration;
    String fileName;
    int progressStep = 0;
    private FFmpeg ffmpeg;
    VideoAllInOneTextView warningText;
    /**
     * Each path stays null until its step picks a name, which is why every cleanup path checks for
     * null first.
     */
    String muteVideoPath,reverseVideoPath,joinVideoPath,finalVideoPath;
    private ImageView backArrow;
    private RelativeLayout adLayout;
    private AdView adView;
    private LinearLayout failLayout;

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        VideoAllInOneApplication.showFullScreenAd();
        // Keeps the screen awake during the long job; onBackPressed clears the flag when nothing
        // is running.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_show_boomerang_progress);
        VideoAllInOneApplication.ensureDirectory(VideoAppUtils.boomerangDir);
        // Sets the ffmpeg field, which runCommand, handleFailure and onBackPressed all call into;
        // createMuteVideo below depends on it.
        loadFFmpeg();
        if (getIntent().getExtras() != null) {
            inputPath = getIntent().getStringExtra("file_path");
            fileName = getIntent().getStringExtra("file_name");
            fileExtension = VideoAppUtils.getFileExtension(inputPath);
            // A missing extra gives 0 here, just as it does in BoomerangEffectActivity.
            videoDuration = getIntent().getExtras().getInt("video_duration");
            // The pipeline starts only when extras are present; without them nothing runs and only
            // the progress views are shown.
            createMuteVideo();

        }
        initViews();
        setListeners();
        // Views are set up after the pipeline starts; a step's callbacks, which may show the
        // failure view, only run later on the main looper.
        progressBar.setVisibility(View.VISIBLE);
        warningText.setVisibility(View.VISIBLE);
    }

    void createMuteVideo(){
        File folder = new File(VideoAppUtils.boomerangDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Picks the first unused name: boomerang_mute_video.mp4, then boomerang_mute_video1.mp4,
        // boomerang_mute_video2.mp4, and so on. Old intermediates from a failed run make the
        // numbers grow.
        int safeCount = 0;
        String names = "boomerang_mute_video";
        File file = new File(folder, names + "." + fileExtension);
        while (file.exists()) {
            safeCount++;
            file = new File(folder, names + safeCount + "." + fileExtension);
        }
        muteVideoPath = file.getAbsolutePath();
        runCommand(VideoCommand.removeAudioVideoCommand(inputPath,muteVideoPath),1);
    }

    void createReverseVideo() {
        File folder = new File(VideoAppUtils.boomerangDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Uses the same first-free-name numbering as createMuteVideo.
        int safeCount = 0;
        String names = "boomerang_reverse_video";
        File file = new File(folder, names + "." + fileExtension);
        while (file.exists()) {
            safeCount++;
            file = new File(folder, names + safeCount + "." + fileExtension);
        }
        reverseVideoPath = file.getAbsolutePath();
        // The input is the mute copy, so the reversed clip has no audio either.
        runCommand(VideoCommand.reverseFilterVideoCommand(muteVideoPath,reverseVideoPath),2);
    }

    void createJoinVideo() {
        File folder = new File(VideoAppUtils.boomerangDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        int safeCount = 0;
        String names = "boomerang_join_video";
        File file = new File(folder, names + "." + fileExtension);
        while (file.exists()) {
            safeCount++;
            file = new File(folder, names + safeCount + "." + fileExtension);
        }
        joinVideoPath = file.getAbsolutePath();
        // The mute clip comes first and the reversed clip second, so the joined clip plays forward
        // and then backward.
        runCommand(VideoCommand.concatVideoCommand(muteVideoPath,reverseVideoPath,joinVideoPath),3);
    }

    void saveOutputFile() {
         File folder = new File(VideoAppUtils.boomerangDir);
         if (!folder.exists()) {
         folder.mkdirs();
         }
         // outputName follows the chosen name without its extension. For example, with fileName
         // "clip" and both clip.mp4 and clip1.mp4 present, the file becomes clip2.mp4 and
         // outputName becomes "clip2", which later becomes the MediaStore title.
         int safeCount = 0;
         String names = fileName;
         outputName = names;
         File file = new File(folder, names + "." + fileExtension);
         while (file.exists()) {
         safeCount++;
         file = new File(folder, names + safeCount + "." + fileExtension);
         outputName = names + safeCount;
         }
         finalVideoPath = file.getAbsolutePath();
         outputPath = finalVideoPath;
        // Step 4 reads the joined clip; it is the only step whose file is kept.
        runCommand(VideoCommand.boomerangVideoCommand(joinVideoPath,finalVideoPath),4);
    }


    @SuppressLint("WrongConstant")
    private void loadAd() {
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

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }


    private void openPreview() {

        // The duration is cut to whole seconds: 12345 becomes 12.345, which the cast to long
        // truncates to 12.
        String convertedHms = VideoAppUtils.formatDurationLabel(this, (long) (videoDuration / 1000.0F));
        Intent intent = new Intent(BoomerangProgressActivity.this, PlayPreviewActivity.class);
        intent.putExtra("video_duration",convertedHms);
        intent.putExtra("play_path",outputPath);
        intent.putExtra(Constant.From_Where, Constant.boomerangButton);
        // The mute, reverse and join files were only steps toward the output.
        new File(muteVideoPath).delete();
        new File(reverseVideoPath).delete();
        new File(joinVideoPath).delete();
        startActivity(intent);
        finish();
    }

    private void setListeners(){
        backArrow.setOnClickListener(new ProgressBackButtonListener());
    }

    private class ProgressBackButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    }

    /**
     * Deletes only the file of the step that failed; files from earlier successful steps stay on
     * disk, and they make later runs pick numbered names. The progress bar and warning are then
     * swapped for the failure layout.
     */
    @SuppressLint("WrongConstant")
    private void handleFailure(int progressStep) {
        boolean run = ffmpeg.isFFmpegCommandRunning();
        if (progressStep == 1) {
            if (muteVideoPath != null) {
                File originalFile = new File(muteVideoPath);
                if (originalFile.exists()) {
                    originalFile.delete();
                }
            }
        } else if (progressStep == 2) {
            if (reverseVideoPath != null) {
                File originalFile = new File(reverseVideoPath);
                if (originalFile.exists()) {
                    originalFile.delete();
                }
            }
        } else if (progressStep == 3) {
            if (joinVideoPath != null) {
                File originalFile = new File(joinVideoPath);
                if (originalFile.exists()) {
                    originalFile.delete();
                }
            }
        }else if (progressStep == 4) {
            if (outputPath != null) {
                File originalFile = new File(outputPath);
                if (originalFile.exists()) {
                    originalFile.delete();
                }
            }
        }
        progressBar.setVisibility(View.GONE);
        warningText.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // While a step is running, Back asks first; the job is killed only when the user confirms.
        boolean run = ffmpeg.isFFmpegCommandRunning();
        if (run) {
            showCancelDialog(getResources().getString(R.string.cancel_process_alert));
        } else {
            // The keep-awake flag is cleared before leaving, once no command is running.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            super.onBackPressed();
        }
    }

    /**
     * Shows the given message with Yes and No. No and the close image only dismiss the dialog,
     * leaving the job running.
     */
    @SuppressLint("WrongConstant")
    public void showCancelDialog(String message) {

        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        VideoAllInOneTextView messageText = dialog.findViewById(R.id.message_text);
        VideoAllInOneTextView tvOk = dialog.findViewById(R.id.ok_text);
        VideoAllInOneTextView tvCancel = dialog.findViewById(R.id.cancel_text);
        ImageView cancelImage = dialog.findViewById(R.id.cancel_image);
        tvOk.setText(getResources().getString(R.string.yes));
        tvCancel.setText(getResources().getString(R.string.no));
        tvCancel.setVisibility(View.VISIBLE);
        messageText.setText(message);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Confirming removes all intermediates and the final output written so far.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                boolean run = ffmpeg.killRunningProcesses();
                if (muteVideoPath != null) {
                    File originalFile = new File(muteVideoPath);
                    if (originalFile.exists()) {
                        originalFile.delete();
                    }
                }
                if (reverseVideoPath != null){
                    File originalFile = new File(reverseVideoPath);
                    if (originalFile.exists()) {
                        originalFile.delete();
                    }
                }
                if (joinVideoPath != null) {
                    File originalFile = new File(joinVideoPath);
                    if (originalFile.exists()) {
                        originalFile.delete();
                    }
                }
                if (outputPath != null) {
                    // File.delete simply returns false when the file is absent, so no exists check
                    // is needed here.
                    new File(outputPath).delete();
                }

                // The activity ends without opening the preview, and nothing is added to
                // MediaStore.
                finish();
            }
        });
        dialog.show();
    }

    /*Execute the given command, then start the next step on success*/
    private void runCommand(String[] command, final int progressStep) {

        try {
            // progressStep is final so that the anonymous handler can read it when the command
            // finishes.
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

                @Override
                public void onFailure(String s) {
                    handleFailure(progressStep);
                }

                @Override
                public void onSuccess(String s) {
                    // The chain: step 1 leads to reverse, step 2 to join, step 3 to save, and step
                    // 4 to publish and preview.
                    if (progressStep == 1) {
                        createReverseVideo();
                    } else if (progressStep == 2) {
                        createJoinVideo();
                    } else if (progressStep == 3) {
                        saveOutputFile();
                    } else if (progressStep == 4) {
                        // The output is registered before openPreview deletes the intermediates
                        // and finishes this screen.
                        addToMediaStore(outputPath, videoDuration);
                        openPreview();
                    }
                }

                @SuppressLint("WrongConstant")
                @Override
                public void onProgress(String s) {
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // If another command is still running, the exception is only printed: the step does
            // not start, none of its callbacks fire, and the progress views stay up.
            e.printStackTrace();
        }
    }

    /**
     * Inserts a row for the output file, with outputName as the title and DATE_ADDED in seconds;
     * for example, a millisecond value of 5000 is stored as 5. The MIME type is always video/mp4,
     * whatever the extension. A media-scan broadcast is then sent for the returned Uri.
     */
    private void addToMediaStore(String path, float videoDuration) {
        ContentValues values = new ContentValues();
        long current = System.currentTimeMillis();
        values.put(MediaStore.Video.Media.TITLE, outputName);
        values.put(MediaStore.Video.Media.DATE_ADDED, (int) (current / 1000));
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.DURATION, videoDuration);
        ContentResolver contentResolver = this.getContentResolver();
        Uri base = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Uri newUri = contentResolver.insert(base, values);
        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
    }


    private void loadFFmpeg() {
        // The instance is obtained before the try block, so ffmpeg is non-null even when
        // loadBinary throws.
        ffmpeg = FFmpeg.getInstance(this);
        try {
            ffmpeg.loadBinary(new FFmpegLoadHandler());
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedMessage();
        }
    }

    /**
     * A failed load only shows a toast; it does not stop the pipeline or show the failure layout.
     */
    private class FFmpegLoadHandler extends LoadBinaryResponseHandler {
        @Override
        public void onFailure() {
            showUnsupportedMessage();
        }

        @Override
        public void onSuccess() {
        }

    }

    private void showUnsupportedMessage() {
        VideoAppUtils.showCustomToast(BoomerangProgressActivity.this, getResources().getString(R.string.device_not_supported));
    }

    private void initViews() {
        backArrow = findViewById(R.id.back_arrow);
        progressBar = findViewById(R.id.progressbar);
        warningText = findViewById(R.id.warningtext);
        failLayout = findViewById(R.id.fail_layout);
        // loadAd runs after the progress and failure views have been found.
        loadAd();
    }

}
