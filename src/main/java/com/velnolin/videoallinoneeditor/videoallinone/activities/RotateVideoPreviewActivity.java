/*
 * Shows a still frame of a chosen video, lets the user turn it in 90-degree steps, and hands the
 * chosen angle to ProgressActivity for saving. onCreate reads the Video and origin tag from the
 * intent before initViews, which needs the video to get the preview frame and then sets up the
 * banner ad. setClickListeners runs last because it wires the buttons that initViews looked up.
 * The preview ImageView's rotation is the only rotation state: the left and right listeners change
 * it, the save listener checks it, and the dialog's OK button sends it on.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.model.Video;
import com.velnolin.videoallinoneeditor.videoallinone.utils.Constant;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneEditText;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.io.IOException;

public class RotateVideoPreviewActivity extends AppCompatActivity {
    VideoAllInOneTextView titleText;
    Video video;
    String fromWhere;
    private ImageView previewImage;

    ImageView backArrow;
    RelativeLayout saveButton;

    ImageView rotateLeftButton;
    ImageView rotateRightButton;

    AdView adView;
    RelativeLayout adLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_rotate_preview);
        // An interstitial is only loaded here when a network is present; nothing in this class
        // shows it.
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            VideoAllInOneApplication.loadInterstitialAd(this);
        }
        // initViews reads video.getPaths() straight away, so the launching intent must carry the
        // "video" parcelable.
        if (getIntent().getExtras() != null) {
            // fromWhere is not used on this screen; it is passed on to ProgressActivity unchanged.
            fromWhere = getIntent().getStringExtra(Constant.From_Where);
            video = getIntent().getParcelableExtra("video");
        }
        initViews();
        setClickListeners();
    }


    private void initViews() {
        titleText = findViewById(R.id.toolbar_title);
        titleText.setText(getResources().getString(R.string.rotate_video));
        previewImage = findViewById(R.id.preview_image);

        rotateLeftButton = findViewById(R.id.rotate_left);
        rotateRightButton = findViewById(R.id.rotate_right);
        saveButton = findViewById(R.id.mute_btn);
        backArrow = findViewById(R.id.back_arrow);

        // The frame is read on the UI thread while the screen is being built; a null bitmap swaps
        // in the placeholder drawable.
        Bitmap bmp = extractFrame(video.getPaths());
        if (bmp != null) {
            previewImage.setImageBitmap(bmp);
        } else {
            previewImage.setImageResource(R.drawable.ic_default_image);
        }
        initAd();

    }

    /**
     * Returns the frame that MediaMetadataRetriever picks when no time is given; a null result,
     * also for a file that cannot be opened, falls back to the default image in initViews.
     */
    public static Bitmap extractFrame(String videoPath) {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame = null;
        // Only RuntimeExceptions are caught, which covers setDataSource rejecting the path; frame
        // then stays null.
        try {
            retriever.setDataSource(videoPath);
            frame = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // release runs whichever way the first block ended, so the retriever is freed even when no
        // frame was read.
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return frame;

    }


    @SuppressLint("WrongConstant")
    private void initAd() {
        adLayout = findViewById(R.id.addlayout);
        // The banner is only built with a network; if createBannerAd returns null, the add_linear
        // holder keeps its layout visibility.
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            adView = VideoAllInOneApplication.createBannerAd(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                // Clearing the holder first keeps at most one banner in it.
                adLayout.removeAllViews();
                adLayout.addView(adView);
            }
        }
    }

    private void setClickListeners() {
        rotateLeftButton.setOnClickListener(new RotateLeftListener(this));
        rotateRightButton.setOnClickListener(new RotateRightListener(this));
        backArrow.setOnClickListener(new RotateBackClickListener(this));
        saveButton.setOnClickListener(new RotateSaveClickListener(this));
    }
    /**
     * Each tap subtracts 90 degrees, so taps cycle 0, -90, -180, -270, -360, then -90 again.
     * Together with the right-hand listener this keeps the value within -360..360; for example, a
     * right tap from -360 gives -270.
     */
    class RotateLeftListener implements View.OnClickListener{
        final RotateVideoPreviewActivity activity;
        RotateLeftListener(RotateVideoPreviewActivity activity){
            this.activity=activity;
        }
        @Override
        public void onClick(View v) {
            // wrap a full turn back to zero before rotating further
            if (previewImage.getRotation() == -360) {
                previewImage.setRotation(0);
            }
            previewImage.setRotation(previewImage.getRotation() - 90);
        }
    }
    /**
     * Mirrors the left listener: 0, 90, 180, 270, 360, then 90 again. Exact float comparison holds
     * because the value only ever changes by whole multiples of 90.
     */
    class RotateRightListener implements View.OnClickListener{
        final RotateVideoPreviewActivity activity;
        RotateRightListener(RotateVideoPreviewActivity activity){
            this.activity=activity;
        }
        @Override
        public void onClick(View v) {
            // wrap a full turn back to zero before rotating further
            if (previewImage.getRotation() == 360) {
                previewImage.setRotation(0);
            }
            previewImage.setRotation(previewImage.getRotation() + 90);
        }
    }
    class RotateBackClickListener implements View.OnClickListener{
        final RotateVideoPreviewActivity activity;
        RotateBackClickListener(RotateVideoPreviewActivity activity){
            this.activity=activity;
        }
        @Override
        public void onClick(View v) {
            // Calls the activity's onBackPressed, which only defers to the default back handling.
            onBackPressed();
        }
    }
    class RotateSaveClickListener implements View.OnClickListener{
        final RotateVideoPreviewActivity activity;
        RotateSaveClickListener(RotateVideoPreviewActivity activity){
            this.activity=activity;
        }
        @Override
        public void onClick(View v) {
            // 0, 360 and -360 all leave the picture upright, so saving is refused with a toast.
            // Any other value, such as 90 or -270, opens the name dialog.
            if (previewImage.getRotation() == 0|| previewImage.getRotation() == 360 ||previewImage.getRotation()==-360) {
                VideoAppUtils.showCustomToast(RotateVideoPreviewActivity.this, getResources().getString(R.string.select_formate_error));
            } else {
                showSaveDialog();
            }
        }
    }

    /**
     * Builds a full-width dialog whose name field is filled from
     * VideoAppUtils.buildTimestampedName applied to the video title. OK starts ProgressActivity
     * only for a non-empty name; the close icon and Cancel only dismiss.
     */
    public void showSaveDialog() {
        final Dialog dialog = new Dialog(RotateVideoPreviewActivity.this, R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final VideoAllInOneEditText fileNameEdit = dialog.findViewById(R.id.file_name);
        VideoAllInOneTextView okButton = dialog.findViewById(R.id.ok_btn);

        VideoAllInOneTextView cancelButton = dialog.findViewById(R.id.cancel_btn);
        final VideoAllInOneTextView errorMessageText = dialog.findViewById(R.id.error_message_text);
        fileNameEdit.setText(VideoAppUtils.buildTimestampedName(video.getTitle()));

        ImageView convertImage = dialog.findViewById(R.id.convert_image);
        convertImage.setImageResource(R.drawable.ic_rotate);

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
                // Only emptiness is checked, so a name made of spaces passes.
                if (!fileNameEdit.getText().toString().isEmpty()) {
                    // The dialog closes before ProgressActivity starts, and this activity is not
                    // finished, so it stays on the back stack.
                    dialog.dismiss();
                    Intent progressIntent = new Intent(getApplicationContext(), ProgressActivity.class);
                    progressIntent.putExtra("file_path", video.getPaths());
                    progressIntent.putExtra("file_name", fileNameEdit.getText().toString());
                    progressIntent.putExtra("video_duration", video.getDuration());
                    // getRotation returns a float, so rotate_format is a float extra in degrees
                    // that may be negative, for example -90 after one left tap.
                    progressIntent.putExtra("rotate_format", previewImage.getRotation());
                    progressIntent.putExtra(Constant.From_Where, fromWhere);
                    startActivity(progressIntent);
                }
                else {
                    // An empty name keeps the dialog open, shows the error text and hands both
                    // views to clearTextViewOnChange.
                    errorMessageText.setVisibility(View.VISIBLE);
                    VideoAppUtils.clearTextViewOnChange(fileNameEdit, errorMessageText);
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

    @Override
    public void onResume() {
        super.onResume();
        // adView is only non-null when initAd created a banner, so each lifecycle hook does
        // nothing when no banner was created.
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
