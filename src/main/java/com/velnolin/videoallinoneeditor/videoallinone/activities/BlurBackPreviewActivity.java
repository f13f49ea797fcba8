/*
 * Previews a blurred version of a video's thumbnail and exports the blur effect under a
 * user-chosen file name. On start it reads the video from the "video" extra and makes a thumbnail
 * from its path, saved as "thumb_temp.jpg". It then runs one FFmpeg blur command, whose output
 * replaces the preview image. The blur button builds a new save dialog each time. A non-empty name
 * starts ProgressActivity with the blur-background marker, the video's image path and duration,
 * and the name. A banner ad, when created, follows the activity's resume, pause and destroy calls.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdView;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.model.Video;
import com.velnolin.videoallinoneeditor.videoallinone.utils.Constant;
import com.velnolin.videoallinoneeditor.videoallinone.utils.EffectCommand;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneEditText;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.io.File;
import java.io.FileOutputStream;

public class BlurBackPreviewActivity extends AppCompatActivity {
    /**
     * Absolute path of the saved thumbnail JPEG; it stays null when no thumbnail could be made or
     * written.
     */
    String thumbPath;
    ImageView previewImage, backArrow;
    VideoAllInOneTextView noDataText;
    RelativeLayout noPreviewLayout, blurButton;
    FFmpeg ffmpeg;
    Video video;
    /**
     * Intent extras; video is read from them under "video" and stays null when there are none.
     */
    Bundle extras;
    RelativeLayout adLayout;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blur_back_preview);
        if (VideoAllInOneApplication.isNetworkAvailable(BlurBackPreviewActivity.this))
            VideoAllInOneApplication.loadFullScreenAd(BlurBackPreviewActivity.this);
        extras = getIntent().getExtras();
        if (extras != null) {
            video = extras.getParcelable("video");
        }
        // Runs before initViews, which starts the blur command through the ffmpeg field.
        initFFmpeg();
        initViews();
        setupListeners();
    }

    private void initFFmpeg() {
        ffmpeg = FFmpeg.getInstance(getApplicationContext());
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFailure() {
                }

                @Override
                public void onSuccess() {
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegNotSupportedException e) {
            // Only an unsupported device is reported, as a toast; the other load callbacks do
            // nothing.
            showNotSupportedError();
        }
    }

    private void showNotSupportedError() {
        VideoAppUtils.showCustomToast(BlurBackPreviewActivity.this, getResources().getString(R.string.not_support_error));
    }

    private void setupListeners() {
        backArrow.setOnClickListener(new BlurBackPreviewActivity.BackArrowClickListener());
        // The blur button only opens the save dialog; the preview is rendered once, during
        // initViews.
        blurButton.setOnClickListener(new BlurBackPreviewActivity.BlurButtonClickListener());
    }

    private void showSaveDialog() {

        // A fresh dialog is built on every press, so the name field always starts from a new
        // timestamped default.
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        // Touching outside does not close the dialog. Only the cancel image, the cancel button or
        // an OK with a non-empty name dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        VideoAllInOneTextView okButton = dialog.findViewById(R.id.ok_btn);
        VideoAllInOneTextView cancelButton = dialog.findViewById(R.id.cancel_btn);
        final VideoAllInOneTextView errorMessageText = dialog.findViewById(R.id.error_message_text);
        final VideoAllInOneEditText fileNameInput = dialog.findViewById(R.id.file_name);
        fileNameInput.setText(VideoAppUtils.buildTimestampedName(video.getTitle()));
        ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_blur_mirror);
        ImageView cancelImage = dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                String fileName = fileNameInput.getText().toString();

                // An empty name shows the error text and keeps the dialog open, with no export
                // started.
                if (fileName.isEmpty()) {
                    errorMessageText.setVisibility(View.VISIBLE);
                    VideoAppUtils.clearTextViewOnChange(fileNameInput, errorMessageText);
                } else {
                    dialog.dismiss();

                    startProgressActivity(fileName);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    private void startProgressActivity(String fileName) {
        Intent progressActivityIntent = new Intent(BlurBackPreviewActivity.this,
                ProgressActivity.class);
        // Tells ProgressActivity that the blur flow started it. The path and duration come from
        // the Video fields imagepath and durations.
        progressActivityIntent.putExtra(Constant.From_Where, Constant.blurbackgroundButton);
        progressActivityIntent.putExtra("video_path", video.imagepath);
        progressActivityIntent.putExtra("video_duration", video.durations);
        progressActivityIntent.putExtra("file_name", fileName);
        startActivity(progressActivityIntent);
    }

    @SuppressLint("WrongConstant")
    private void initViews() {
        previewImage = findViewById(R.id.preview_image);
        backArrow = findViewById(R.id.back_arrow);
        ((VideoAllInOneTextView) findViewById(R.id.toolbar_title)).setText(R.string.blur_back);
        noPreviewLayout = findViewById(R.id.no_preview_relative);
        noDataText = findViewById(R.id.no_data_text);
        blurButton = findViewById(R.id.blur_btn);
        noDataText.setText(getResources().getString(R.string.video_preview_alert));
        // If no thumbnail can be made, the no-preview layout is shown, thumbPath stays null and no
        // FFmpeg command runs.
        Bitmap originalimagebitmap = createThumbnail(video.getPaths());
        if (originalimagebitmap != null) {
            // "thumb_temp.jpg" in the blur temp folder is the command input. The output is
            // "thumb_temp_applied.jpg" in the same folder, so the two never collide.
            File thumbFile = saveThumbnail(originalimagebitmap, "thumb_temp");
            if (thumbFile != null) {
                thumbPath = thumbFile.getAbsolutePath();
                if (thumbPath != null) {
                    applyBlurEffect(thumbPath);
                }
            }
        } else {
            noPreviewLayout.setVisibility(View.VISIBLE);
        }
        loadAd();
    }


    // Blurs the saved thumbnail with FFmpeg and shows the result as preview.
    private void applyBlurEffect(String thumbPath) {
        File folderPreview = new File(VideoAppUtils.blurBackgroundTempDir);
        if (!folderPreview.exists()) {
            folderPreview.mkdirs();
        }
        String fileNamePreview = "thumb_temp" + "_applied" + ".jpg";
        File filePreview = new File(folderPreview, fileNamePreview);
        // The old output is deleted first, so the file decoded in onSuccess is the one this
        // command wrote.
        if (filePreview.exists()) {
            filePreview.delete();
        }
        // EffectCommand builds the FFmpeg arguments from the thumbnail path and the output path
        // alone; no effect choice is involved.
        String[] cmd = EffectCommand.BlurImageCommand(thumbPath, filePreview.getAbsolutePath());
        runFfmpegCommand(cmd, filePreview.getAbsolutePath());
    }

    private void runFfmpegCommand(String[] cmd, final String path) {
        try {
            // If another command is already running, the exception is only logged and this preview
            // is not retried.
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(String message) {
                }

                @Override
                public void onFailure(String message) {
                }

                @Override
                public void onSuccess(String message) {
                    // Decodes the output path captured as a final parameter. On failure nothing is
                    // set, and the image view keeps what the layout gives it.
                    previewImage.setImageBitmap(BitmapFactory.decodeFile(path, new BitmapFactory.Options()));
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }

    // Writes the thumbnail to a JPEG file; returns null if writing fails.
    private File saveThumbnail(Bitmap bitmap, String name) {
        File f = new File(VideoAppUtils.blurBackgroundTempDir);
        // Creates the temp folder on first use; saveThumbnail and applyBlurEffect both do this, so
        // either may run first.
        if (!f.exists()) {
            f.mkdirs();
        }

        File saveFile = new File(f, name + ".jpg");
        // A thumbnail left from an earlier visit is removed before the new one is written.
        if (saveFile.exists()) {
            saveFile.delete();
        }
        try (FileOutputStream out = new FileOutputStream(saveFile)) {
            // JPEG at quality 90; the stream is closed also when compress or flush throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            saveFile = null;
        }
        return saveFile;
    }

    public static Bitmap createThumbnail(String path) {
        int kind = MediaStore.Video.Thumbnails.MINI_KIND;
        // ThumbnailUtils returns null when it cannot take a frame from the file; initViews treats
        // null as "no preview".
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, kind);
        return bitmap;
    }

    @SuppressLint("WrongConstant")
    private void loadAd() {
        adLayout = findViewById(R.id.addlayout);
        // A banner is only created when a network is available. Otherwise adView stays null and
        // the lifecycle overrides skip it.
        if (VideoAllInOneApplication.isNetworkAvailable(BlurBackPreviewActivity.this)) {
            adView = VideoAllInOneApplication.createBannerAd(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.removeAllViews();
                adLayout.addView(adView);
            }
        }

    }

    @Override
    public void onResume() {
        // Each lifecycle override passes the call to the banner before calling the superclass;
        // adView is null when no banner was created.
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    class BackArrowClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The toolbar arrow behaves like the system back key.
            onBackPressed();
        }
    }

    class BlurButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Each press builds and shows a new save dialog.
            showSaveDialog();
        }
    }
}
