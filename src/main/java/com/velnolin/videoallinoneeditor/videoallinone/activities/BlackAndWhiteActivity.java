/*
 * Lets the user pick one of several black-and-white effects for a video and export it with the
 * chosen one. On start it takes a thumbnail from the video in the "video" extra and saves it as a
 * JPEG. It runs an FFmpeg effect command on that JPEG and shows the result in previewImage. Each
 * tap in the horizontal frame list stores its position and re-renders the preview through the one
 * shared FFmpeg instance. The done menu item opens a save dialog built once in onCreate. A
 * non-empty file name then starts ProgressActivity with the video path, duration and the last
 * tapped effect position. A banner ad, when one can be created, follows the activity's resume,
 * pause and destroy calls.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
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
import com.velnolin.videoallinoneeditor.videoallinone.adapter.FrameAdapter;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.FrameClickEventListner;
import com.velnolin.videoallinoneeditor.videoallinone.model.Video;
import com.velnolin.videoallinoneeditor.videoallinone.utils.Constant;
import com.velnolin.videoallinoneeditor.videoallinone.utils.EffectCommand;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneEditText;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class BlackAndWhiteActivity extends AppCompatActivity implements FrameClickEventListner {

    /**
     * Saved JPEG of the video thumbnail that every preview command reads. It stays null when no
     * thumbnail could be made or written; taps then only record their position and run no preview.
     */
    File thumbFile = null;
    /**
     * Last tapped list position, starting at 0. It is sent to ProgressActivity as
     * "applied_effect_position" even when no preview could be shown for it.
     */
    int selectedEffectPosition = 0;
    /**
     * Set when a tap comes while a preview command runs; the end of that command then previews the
     * last tapped effect.
     */
    boolean previewPending = false;
    /**
     * Thirteen drawables handed to FrameAdapter in this order; the adapter reports taps back
     * through onFrameClick.
     */
    int[] frameDrawables = new int[]{
            R.drawable.frame_default, R.drawable.frame_1, R.drawable.frame_2,
            R.drawable.frame_3, R.drawable.frame_4, R.drawable.frame_5, R.drawable.frame_6,
            R.drawable.frame_7, R.drawable.frame_8, R.drawable.frame_9, R.drawable.frame_10,
            R.drawable.frame_11, R.drawable.frame_12
    };
    Video video;
    FFmpeg ffmpeg;
    Toolbar toolbar;
    VideoAllInOneTextView toolbarTitle, noDataText;
    RecyclerView frameRecycler;
    ImageView previewImage, backArrow;
    RelativeLayout noPreviewLayout;
    FrameAdapter frameAdapter;
    AdView adView;
    RelativeLayout adLayout;
    /**
     * Built once in setupSaveDialog and only shown again afterwards, so the name field keeps what
     * was typed before a cancel.
     */
    private Dialog saveDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_and_white);

        // Read before the setup calls, because initViews and setupSaveDialog both dereference
        // video for its path and title.
        video = getIntent().getParcelableExtra("video");
        // Must run before initViews, which can start a preview command through the ffmpeg field
        // right away.
        loadFFmpeg();
        if (VideoAllInOneApplication.isNetworkAvailable(BlackAndWhiteActivity.this))
            VideoAllInOneApplication.loadFullScreenAd(BlackAndWhiteActivity.this);
        initViews();
        // Comes after initViews, which is where frameRecycler is assigned.
        setupFrameList();
        setupSaveDialog();
        setupBackButton();
    }

    public void setupSaveDialog() {

        saveDialog = new Dialog(this, R.style.Dialog);
        saveDialog.setContentView(R.layout.save_file_new_dialog);
        saveDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final VideoAllInOneEditText fileNameInput = saveDialog.findViewById(R.id.file_name);
        final VideoAllInOneTextView okButton = saveDialog.findViewById(R.id.ok_btn);
        VideoAllInOneTextView cancelButton = saveDialog.findViewById(R.id.cancel_btn);
        final VideoAllInOneTextView errorMessageText = saveDialog.findViewById(R.id.error_message_text);

        // The default name is built from the video title by buildTimestampedName, and the user may
        // edit it.
        fileNameInput.setText(VideoAppUtils.buildTimestampedName(video.getTitle()));

        ((ImageView) saveDialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_blackwhite);
        ImageView cancelImage = saveDialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new BlackAndWhiteActivity.CancelImageClickListener());

        okButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                // An empty name keeps the dialog open and shows the error text, with no export
                // started. clearTextViewOnChange is given the input and the error view.
                if (!fileNameInput.getText().toString().isEmpty()) {
                    saveDialog.dismiss();
                    Intent intent = new Intent(BlackAndWhiteActivity.this, ProgressActivity.class);
                    intent.putExtra("file_path", video.getPaths());
                    intent.putExtra("file_name", fileNameInput.getText().toString());
                    intent.putExtra("video_duration", video.getDuration());
                    // Read at tap time, so the export uses the last tapped effect even if its
                    // preview never finished or never ran.
                    intent.putExtra("applied_effect_position", selectedEffectPosition);
                    // Tells ProgressActivity that the black-and-white screen started it.
                    intent.putExtra(Constant.From_Where, Constant.black_and_whiteButton);
                    startActivity(intent);
                } else {
                    errorMessageText.setVisibility(View.VISIBLE);
                    VideoAppUtils.clearTextViewOnChange(fileNameInput, errorMessageText);
                }
            }
        });
        cancelButton.setOnClickListener(new BlackAndWhiteActivity.CancelDialogClickListener());
    }

    @SuppressLint("WrongConstant")
    private void loadAd() {
        adLayout = findViewById(R.id.addlayout);
        // A banner is only created when a network is available. Otherwise adView stays null and
        // the lifecycle overrides skip it.
        if (VideoAllInOneApplication.isNetworkAvailable(BlackAndWhiteActivity.this)) {
            adView = VideoAllInOneApplication.createBannerAd(this);
            if (adView != null) {
                // The ad container is made visible only once a banner view exists; any earlier
                // child views are removed before it is added.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.video_effect_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home item is consumed here with no further action; leaving the screen goes through
        // backArrow instead.
        if (id == android.R.id.home) {
            return true;
        }

        if (id == R.id.action_done) {
            openSaveDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void openSaveDialog() {
        // saveDialog is assigned in onCreate, so this check only matters if the menu acts before
        // setupSaveDialog has run.
        if (this.saveDialog != null)
            this.saveDialog.show();
    }

    private void setupFrameList() {

        frameRecycler.setLayoutManager(new LinearLayoutManager(BlackAndWhiteActivity.this, LinearLayoutManager.HORIZONTAL, false));
        frameRecycler.setHasFixedSize(true);
        frameAdapter = new FrameAdapter(BlackAndWhiteActivity.this, frameDrawables);
        // The activity itself receives list taps, through onFrameClick.
        frameAdapter.setFrameClickListener(BlackAndWhiteActivity.this);
        frameRecycler.setAdapter(frameAdapter);
    }

    private void setupBackButton() {
        backArrow.setOnClickListener(new BlackAndWhiteActivity.BackButtonClickListener());
    }

    @SuppressLint("WrongConstant")
    private void initViews() {

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.black_white));

        frameRecycler = findViewById(R.id.frame_recyceler);
        previewImage = findViewById(R.id.preview_image);
        backArrow = findViewById(R.id.back_arrow);
        // frameRecycler is assigned a second time from the same id, which leaves it pointing to
        // the same view.
        frameRecycler = findViewById(R.id.frame_recyceler);
        noPreviewLayout = findViewById(R.id.no_preview_relative);
        noDataText = findViewById(R.id.no_data_text);
        noDataText.setText(getResources().getString(R.string.video_preview_alert));
        // If no thumbnail can be made, the no-preview layout is shown, thumbFile stays null and no
        // FFmpeg command ever runs.
        Bitmap originalimagebitmap = createThumbnail(video.getPaths());
        if (originalimagebitmap != null) {
            previewImage.setImageBitmap(originalimagebitmap);
            thumbFile = saveThumbnail(originalimagebitmap);
            if (thumbFile != null) {
                // Effect 0 is previewed at start, so the screen opens with the first list entry
                // applied rather than only the raw thumbnail.
                applyEffect(0);
            }
        } else {
            noPreviewLayout.setVisibility(View.VISIBLE);
        }
        loadAd();
    }

    private void loadFFmpeg() {

        // Shared FFmpeg instance tied to the application context. The load callbacks are empty, so
        // only an unsupported device is reported.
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
            showNotSupportedError();
        }
    }

    private void showNotSupportedError() {
        VideoAppUtils.showCustomToast(BlackAndWhiteActivity.this, getResources().getString(R.string.not_support_error));
    }

    public static Bitmap createThumbnail(String path) {
        int kind = MediaStore.Video.Thumbnails.MINI_KIND;
        // ThumbnailUtils returns null when it cannot take a frame from the file; callers treat
        // null as "no preview".
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, kind);
        return bitmap;
    }

    @Override
    public void onFrameClick(int position) {

        // The position is stored before the null check, so taps still choose the export effect
        // when there is no thumbnail to preview.
        selectedEffectPosition = position;
        if (thumbFile != null) {
            applyEffect(position);
        }
    }

    // Writes the thumbnail to a JPEG file; returns null if writing fails.
    private File saveThumbnail(Bitmap bitmap) {
        File saveFile = null;
        // The thumbnail shares this temp folder with the preview output. Their names differ, so
        // deleting one never removes the other.
        File folder = new File(VideoAppUtils.blackAndWhiteTempDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        saveFile = new File(folder, "black_white_effect" + ".jpg");
        // A thumbnail left from an earlier visit is removed before the new one is written.
        if (saveFile.exists()) {
            saveFile.delete();
        }
        try (OutputStream fOut = new FileOutputStream(saveFile)) {
            // JPEG at quality 90; a compress failure that does not throw still returns the file,
            // and the stream is closed also when compress or flush throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
            saveFile = null;
        }
        return saveFile;
    }


    // Renders the selected effect onto the saved thumbnail and shows the result as preview.
    private void applyEffect(int effect) {
        File folderPreview = new File(VideoAppUtils.blackAndWhiteTempDir);
        if (!folderPreview.exists()) {
            folderPreview.mkdirs();
        }
        String fileNamePreview = "" + "applied_black_white_effect" + ".jpg";
        File filePreview = new File(folderPreview, fileNamePreview);
        // The old preview is deleted first, so the file decoded in onSuccess is the one this
        // command wrote.
        if (filePreview.exists()) {
            filePreview.delete();
        }
        // EffectCommand builds the FFmpeg arguments from the thumbnail input, the preview output
        // path and the effect position.
        String[] cmd = EffectCommand.BlackAndWhiteFSelectCommand(thumbFile.getAbsolutePath(), filePreview.getAbsolutePath(), effect);
        runFfmpegCommand(cmd, filePreview.getAbsolutePath());
    }

    private void runFfmpegCommand(String[] cmd, final String path) {
        try {
            // Only one command may run at a time; a tap during a running command throws, is
            // logged and marks the preview pending, which the running command's end then runs.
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
                    // decoded, and the previous preview or the raw thumbnail stays on screen.
                    previewImage.setImageBitmap(BitmapFactory.decodeFile(path, new BitmapFactory.Options()));
                }

                @Override
                public void onFinish() {
                    // Example: while effect 0 renders, taps on 3 and then 5 both throw and set the
                    // flag, leaving selectedEffectPosition at 5. When effect 0 ends, the flag is
                    // cleared and effect 5 is rendered, so the skipped 3 is never shown.
                    if (previewPending) {
                        previewPending = false;
                        applyEffect(selectedEffectPosition);
                    }
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            previewPending = true;
        }

    }


    class BackButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The toolbar arrow behaves like the system back key.
            onBackPressed();
        }
    }

    class CancelImageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only hides the shared dialog; the typed name and selected effect remain for the next
            // time it is opened.
            saveDialog.dismiss();
        }
    }

    class CancelDialogClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Same as the cancel image: hides the shared dialog without clearing its contents.
            saveDialog.dismiss();
        }
    }

}
