/*
 * Lets the user pick a crop rectangle on a still frame of a video and sends that rectangle, with a
 * chosen output name, to ProgressActivity for processing. onCreate loads the FFmpeg binary, finds
 * the views, then shows a frame. The frame comes from MediaMetadataRetriever, or from an FFmpeg
 * extraction that fills the crop view when it succeeds. The crop button reads the rectangle from
 * the crop view and opens a naming dialog, whose OK button puts the values into intent extras. The
 * banner ad view follows the activity's resume, pause and destroy calls.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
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
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneEditText;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

public class CropSettingActivity extends AppCompatActivity {

    private Bundle extras;
    private Video video;
    private String videoPath;
    private FFmpeg ffmpeg;

    private CropImageView cropImageView;
    private RelativeLayout progressLayout;
    private RelativeLayout cutNowLayout;
    private ImageView backArrow;
    private VideoAllInOneTextView toolbarTitle;
    private RelativeLayout adLayout;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_preview);

        // Without extras, video stays null and initViews falls back to an empty path.
        extras = getIntent().getExtras();
        if (extras != null)
            video = extras.getParcelable("video");

        // The binary is loaded before initViews because initViews may call extractThumbnail, which
        // uses the ffmpeg field; in the other order that field would still be null.
        loadFfmpegBinary();
        initViews();
        setListeners();
        // The full-screen ad is only requested when a network is available.
        if (VideoAllInOneApplication.isNetworkAvailable(this))
            VideoAllInOneApplication.loadFullScreenAd(this);
    }

    @SuppressLint("WrongConstant")
    private void extractThumbnail() {
        // The overlay shown here is hidden again in the handler's onFinish inside runFfmpeg.
        progressLayout.setVisibility(View.VISIBLE);

        File thumbDir = new File(VideoAppUtils.cropVideoTempDir);
        if (!thumbDir.exists()) {
            thumbDir.mkdirs();
        }
        // The file name is fixed, so each extraction writes to the same file.
        File thumbFile = new File(thumbDir, "video_image" + ".jpg");

        // Seeks to three seconds and writes one frame; -y lets FFmpeg overwrite the thumbnail left
        // by an earlier run without asking.
        String[] thumbCommand = {
                "-y",
                "-i",
                videoPath,
                "-ss",
                "00:00:03",
                "-vframes",
                "1",
                "-preset",
                "ultrafast",
                thumbFile.getAbsolutePath()
        };

        runFfmpeg(thumbCommand, thumbFile.getAbsolutePath());
    }

    /**
     * Runs asynchronously. On success the output file at filePath is decoded into the crop view,
     * and onFinish hides the progress overlay; no failure callback is overridden, so a failed run
     * leaves the crop view unchanged.
     */
    private void runFfmpeg(String[] command, final String filePath) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    cropImageView.setImageBitmap(BitmapFactory.decodeFile(filePath));
                }

                @Override
                public void onFinish() {
                    progressLayout.setVisibility(View.GONE);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a failed load reacts, with the same toast used when the device is not supported; the
     * other callbacks do nothing.
     */
    class BinaryLoadHandler extends LoadBinaryResponseHandler {
        @Override
        public void onFailure() {
            showNotSupportedError();
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
        }
    }

    private void loadFfmpegBinary() {
        // getInstance is called with this activity, and the result is kept in the ffmpeg field
        // that runFfmpeg uses later.
        ffmpeg = FFmpeg.getInstance(CropSettingActivity.this);
        try {
            ffmpeg.loadBinary(new BinaryLoadHandler());
        } catch (FFmpegNotSupportedException e) {
            showNotSupportedError();
        }
    }

    public void showNotSupportedError() {
        VideoAppUtils.showCustomToast(this, getResources().getString(R.string.not_support_error));
    }

    /**
     * With no time argument, getFrameAtTime lets the retriever choose a frame; a null result makes
     * initViews use FFmpeg instead.
     */
    public static Bitmap getVideoFrame(String videoPath) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(videoPath);

        return media.getFrameAtTime();
    }


    /**
     * With no video in the extras, the path defaults to an empty string and no frame can be
     * shown, so the crop view stays empty.
     */
    private void initViews() {
        if (video != null)
            videoPath = video.imagepath;
        else
            videoPath = "";

        cutNowLayout = findViewById(R.id.cut_now_layout);
        progressLayout = findViewById(R.id.progresslayout);
        backArrow = findViewById(R.id.back_arrow);
        cropImageView = findViewById(R.id.album_image);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.crop_video));

        // The synchronous retriever is tried first; only when it gives no bitmap does the
        // asynchronous FFmpeg path run, and that path sets the image later.
        Bitmap thumb = video != null ? getVideoFrame(videoPath) : null;
        if (thumb != null) {
            cropImageView.setImageBitmap(thumb);
        } else {
            extractThumbnail();
        }

        // The ad is set up after the views because initAd looks up its own containers in the same
        // layout.
        initAd();
    }

    private void setListeners() {
        // Called after initViews, since these listeners are attached to views found there.
        backArrow.setOnClickListener(new BackButtonClickListener(this));
        cutNowLayout.setOnClickListener(new CropButtonClickListener(this));
    }

    class BackButtonClickListener implements View.OnClickListener {

        CropSettingActivity activity;

        BackButtonClickListener(CropSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Delegates to the activity's normal back handling, so the back arrow does the same as
            // the system back key.
            activity.onBackPressed();
        }
    }

    class CropButtonClickListener implements View.OnClickListener {

        CropSettingActivity activity;

        CropButtonClickListener(CropSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The crop rectangle is in the bitmap's own pixel coordinates. The cropped bitmap's
            // height and width, plus the rectangle's left and top edges, describe the region
            // handed on for the crop. With no image loaded yet there is nothing to crop.
            Bitmap cropped = activity.cropImageView.getCroppedImage();
            if (cropped != null)
                activity.showSaveDialog(cropped.getHeight(), cropped.getWidth(), activity.cropImageView.getCropRect().left, activity.cropImageView.getCropRect().top);
        }
    }

    /**
     * Arguments arrive as height, width, left, then top; the top edge goes out under the
     * "right_point" key. Callers must keep this order, because the values are forwarded unchanged
     * as intent extras.
     */
    private void showSaveDialog(final int outputHeight, final int outputWidth, final int leftPoint, final int topPoint) {
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog spans the screen width and sizes its height to its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        VideoAllInOneTextView okButton = dialog.findViewById(R.id.ok_btn);
        VideoAllInOneTextView canBtn = dialog.findViewById(R.id.cancel_btn);
        final VideoAllInOneTextView errorTxt = dialog.findViewById(R.id.error_message_text);
        final VideoAllInOneEditText fileName = dialog.findViewById(R.id.file_name);

        ImageView fileImage = dialog.findViewById(R.id.convert_image);

        fileImage.setImageResource(R.drawable.ic_videocrop);

        ImageView cancelImage = dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Reads video directly, so this dialog needs a Video to have been passed in the extras;
        // the suggested name is built from its name by VideoAppUtils.buildTimestampedName.
        String newFileName = VideoAppUtils.buildTimestampedName(video.name);
        fileName.setText(newFileName);

        okButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                String newFileNameText = fileName.getText().toString();
                // An empty name keeps the dialog open and shows the error text;
                // VideoAppUtils.clearTextViewOnChange is handed the field and that text.
                if (newFileNameText.isEmpty()) {
                    errorTxt.setVisibility(View.VISIBLE);
                    VideoAppUtils.clearTextViewOnChange(fileName, errorTxt);
                } else {
                    // The dialog is dismissed before ProgressActivity starts, so it does not stay
                    // over this activity.
                    dialog.dismiss();

                    Intent progressIntent = new Intent(getApplicationContext(), ProgressActivity.class);
                    // From_Where tells ProgressActivity which operation started it; here it is the
                    // crop value.
                    progressIntent.putExtra(Constant.From_Where, Constant.crop_videoButton);
                    progressIntent.putExtra("file_name", newFileNameText);
                    // The source path and duration come from the Video object, not from videoPath.
                    progressIntent.putExtra("video_path", video.imagepath);
                    progressIntent.putExtra("video_duration", video.durations);
                    progressIntent.putExtra("output_height", outputHeight);
                    progressIntent.putExtra("output_width", outputWidth);
                    progressIntent.putExtra("left_point", leftPoint);
                    progressIntent.putExtra("right_point", topPoint);
                    startActivity(progressIntent);
                }
            }
        });

        canBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @SuppressLint("WrongConstant")
    private void initAd() {
        adLayout = findViewById(R.id.addlayout);

        // Without a network no banner is created, adView stays null, and the lifecycle methods
        // below skip it.
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            adView = VideoAllInOneApplication.createBannerAd(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                // Existing children are cleared first so the container holds only the new banner.
                adLayout.removeAllViews();
                adLayout.addView(adView);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // adView is only set when initAd created a banner, so each lifecycle forward checks for
        // null.
        if (adView != null)
            adView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null)
            adView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the banner here releases it along with the activity.
        if (adView != null)
            adView.destroy();
    }
}
