/*
 * Shows a still frame from the video passed in the intent under "video". Picking one of the mirror
 * frame drawables from a horizontal list previews that effect on the frame by running an ffmpeg
 * command on a JPEG copy of it. Each pick arrives at onFrameClick: position 0 restores the
 * original bitmap, and other positions go through applyMirrorEffect to executeCommand, whose
 * success handler decodes the output JPEG into previewImage. The frame copy and the effect output
 * sit under fixed names in VideoAppUtils.mirrorEffectTempDir, so each new preview overwrites the
 * last. Done with a non-zero pick opens a naming dialog that starts ProgressActivity with the
 * video path, name, duration and position.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdView;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.adapter.MirrorEffectAdapter;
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

public class MirrorPreviewActivity extends AppCompatActivity implements FrameClickEventListner {

    /**
     * Read from the "video" extra in onCreate; initViews calls getPaths() on it, so the activity
     * expects that extra to be present.
     */
    Video video;
    RelativeLayout adLayout;
    AdView adView;
    FFmpeg ffmpeg;
    ImageView backArrow;
    Toolbar toolbar;
    VideoAllInOneTextView titleView;
    RecyclerView recyclerView;
    private ImageView previewImage;
    /**
     * An index here equals the adapter position, and it is also the position passed to
     * EffectCommand.MirrorVideoCommand and to ProgressActivity. Index 0 is the default frame,
     * which onFrameClick and the done action treat as no effect.
     */
    int[] frameIds = {
            R.drawable.ic_mirror_frame_default,
            R.drawable.ic_mirror_frame_1,
            R.drawable.ic_mirror_frame_2,
            R.drawable.ic_mirror_frame_3,
            R.drawable.ic_mirror_frame_4,
            R.drawable.ic_mirror_frame_5,
            R.drawable.ic_mirror_frame_6
    };
    MirrorEffectAdapter effectAdapter;
    /**
     * The unedited frame, restored when position 0 is picked; null when frame extraction failed.
     */
    Bitmap previewBitmap;
    /**
     * JPEG copy of previewBitmap used as ffmpeg input; null if extraction or saving failed, in
     * which case effect picks do nothing.
     */
    File previewFile;
    RelativeLayout noPreviewLayout;
    FrameLayout previewFrameLayout;
    /**
     * Set when a selection comes while a preview command runs; the end of that command then
     * previews the adapter's current selection.
     */
    boolean previewPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirror_preview);
        // Loading starts before the views exist, so the binary load is under way before the user
        // can make a pick.
        loadFfmpeg();
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            VideoAllInOneApplication.loadFullScreenAd(this);
        }
        if (getIntent().getExtras() != null) {
            video = getIntent().getParcelableExtra("video");
        }
        // Runs before setupRecycler and setupBackButton because both use views that initViews
        // looks up.
        initViews();
        setupRecycler();
        setupBackButton();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.video_effect_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Consumed with no action, so the superclass handling is skipped.
            return true;
        } else if (id == R.id.action_done) {
            if (effectAdapter != null) {
                int selectedPos = effectAdapter.getSelectedPosition();
                // Position 0 is the default frame, so done asks the user to pick an effect instead
                // of saving.
                if (selectedPos != 0) {
                    showSaveDialog(selectedPos);
                } else {
                    VideoAppUtils.showCustomToast(this, getResources().getString(R.string.select_any_effect));
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        // Registering this activity as listener routes each tap on a frame to onFrameClick.
        effectAdapter = new MirrorEffectAdapter(this, frameIds);
        effectAdapter.setFrameClickListener(this);
        recyclerView.setAdapter(effectAdapter);
    }

    @SuppressLint("WrongConstant")
    private void initViews() {
        recyclerView = findViewById(R.id.mirror_recyceler);
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.toolbar_title);
        titleView.setText(getResources().getString(R.string.mirror_effect));
        setSupportActionBar(toolbar);
        previewImage = findViewById(R.id.preview_image);
        backArrow = findViewById(R.id.back_arrow);
        noPreviewLayout = findViewById(R.id.no_preview_relative);
        previewFrameLayout = findViewById(R.id.preview_frame_layout);
        // A null frame hides the preview area and shows the no-preview layout; previewFile then
        // stays null.
        previewBitmap = extractFrame(video.getPaths());
        if (previewBitmap != null) {
            previewImage.setImageBitmap(previewBitmap);
            // saveBitmapToFile returns null on any write error.
            previewFile = saveBitmapToFile(previewBitmap);
        } else {
            previewFrameLayout.setVisibility(View.GONE);
            noPreviewLayout.setVisibility(View.VISIBLE);
        }
        setupAds();
    }

    // Renders the selected mirror effect onto the saved preview frame.
    private void applyMirrorEffect(String imagePath, int selectedPosition) {
        File file = new File(VideoAppUtils.mirrorEffectTempDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        File outputPath = new File(file, "applied_mirror_effect.jpg");
        // The fixed name means every preview reuses one file; removing it first leaves no earlier
        // effect's image at that path when the new command starts.
        if (outputPath.exists()) {
            outputPath.delete();
        }
        // The command takes the saved frame as input and the selected position to choose the
        // mirror layout.
        String[] command = EffectCommand.MirrorVideoCommand(imagePath, outputPath.getAbsolutePath(), selectedPosition);
        executeCommand(command, outputPath.getAbsolutePath());
    }


    /**
     * Only one ffmpeg command runs at a time. A selection made while one is still running throws
     * FFmpegCommandAlreadyRunningException and marks the preview pending, which the running
     * command's end then runs.
     */
    private void executeCommand(String[] command, final String outputPath) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(String s) {

                }

                @Override
                public void onSuccess(String s) {
                    // Runs only after a successful command, so on failure the previous image stays
                    // on screen.
                    previewImage.setImageBitmap(BitmapFactory.decodeFile(outputPath, new BitmapFactory.Options()));
                }

                @Override
                public void onFailure(String s) {

                }

                @Override
                public void onFinish() {
                    // onFinish follows both success and failure, so a pending pick is replayed
                    // either way. It re-reads the adapter's current selection, so after several
                    // quick taps only the latest one is previewed.
                    if (previewPending) {
                        previewPending = false;
                        onFrameClick(effectAdapter.getSelectedPosition());
                    }
                }
            });
        } catch (FFmpegCommandAlreadyRunningException ex) {
            ex.printStackTrace();
            // The rejected pick is not queued itself; only this flag is, and onFinish turns it
            // into a fresh onFrameClick.
            previewPending = true;
        }
    }

    private File saveBitmapToFile(Bitmap bitmap) {
        File file = new File(VideoAppUtils.mirrorEffectTempDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // One fixed name per temp directory, so each activity start replaces the previous copy.
        File outputPath = new File(file, "mirror_preview.jpg");
        if (outputPath.exists()) {
            outputPath.delete();
        }
        try (OutputStream stream = new FileOutputStream(outputPath)) {
            // JPEG at quality 90. On success the file is returned; any exception from opening,
            // compressing or closing falls through to null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.flush();
            stream.close();
            return outputPath;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * getFrameAtTime() with no time picks a representative frame and may return null; an
     * unreadable video gives null as well.
     */
    public static Bitmap extractFrame(String videoPath) {
        try {
            // The retriever is released only when no exception occurs before that point.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime();
            retriever.release();
            return frame;
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressLint("WrongConstant")
    private void setupAds() {
        adLayout = findViewById(R.id.addlayout);
        // A banner is added only when the network is up and createBannerAd returns a view.
        // add_linear is shown only in that case, and removeAllViews keeps at most one ad in the
        // layout.
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            adView = VideoAllInOneApplication.createBannerAd(MirrorPreviewActivity.this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.removeAllViews();
                adLayout.addView(adView);
            }
        }
    }

    private void setupBackButton() {
        backArrow.setOnClickListener(new BackClickListener(MirrorPreviewActivity.this));
    }

    /**
     * Holds the activity so a tap on the toolbar back arrow goes through onBackPressed, which just
     * defers to the superclass.
     */
    class BackClickListener implements View.OnClickListener {
        final MirrorPreviewActivity activity;

        BackClickListener(MirrorPreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            this.activity.onBackPressed();
        }
    }

    /**
     * position is the adapter index of the chosen frame, always non-zero here because the done
     * action filters out 0.
     */
    public void showSaveDialog(final int position) {
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        // Full width, height fitted to content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final VideoAllInOneEditText fileNameInput = dialog.findViewById(R.id.file_name);
        VideoAllInOneTextView okTextView = dialog.findViewById(R.id.ok_btn);
        VideoAllInOneTextView cancelTextView = dialog.findViewById(R.id.cancel_btn);
        final VideoAllInOneTextView errorMessageView = dialog.findViewById(R.id.error_message_text);
        // The suggested file name is built from the video title by
        // VideoAppUtils.buildTimestampedName.
        fileNameInput.setText(VideoAppUtils.buildTimestampedName(this.video.getTitle()));
        ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_mirroreffect);
        ((ImageView) dialog.findViewById(R.id.cancel_image)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okTextView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                // An empty name shows the error text and keeps the dialog open;
                // clearTextViewOnChange is given both the input and the error view.
                if (fileNameInput.getText().toString().isEmpty()) {
                    errorMessageView.setVisibility(View.VISIBLE);
                    VideoAppUtils.clearTextViewOnChange(fileNameInput, errorMessageView);
                    return;
                }
                dialog.dismiss();
                // The effect for the whole video is not rendered here. ProgressActivity gets the
                // source path, chosen name, duration and position, and this screen stays on the
                // back stack.
                Intent intent = new Intent(MirrorPreviewActivity.this.getApplicationContext(), ProgressActivity.class);
                intent.putExtra("file_path", MirrorPreviewActivity.this.video.getPaths());
                intent.putExtra("file_name", fileNameInput.getText().toString());
                intent.putExtra("video_duration", MirrorPreviewActivity.this.video.getDuration());
                intent.putExtra("selected_position",position);
                // From_Where tells ProgressActivity that the request came from the mirror effect
                // button.
                intent.putExtra( Constant.From_Where, Constant.mirror_effectButton);
                MirrorPreviewActivity.this.startActivity(intent);
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    public void onResume() {
        super.onResume();
        // adView is set only when setupAds created a banner, hence the null checks in each
        // lifecycle method.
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

    private void loadFfmpeg() {
        ffmpeg = FFmpeg.getInstance(this);
        try {
            ffmpeg.loadBinary(new FFmpegLoadHandler());
        } catch (FFmpegNotSupportedException e) {
            // Devices without a supported binary get only a toast; the activity stays open.
            showUnsupportedError();
        }
    }

    class FFmpegLoadHandler extends LoadBinaryResponseHandler {
        FFmpegLoadHandler() {
        }

        @Override
        public void onFailure() {
            showUnsupportedError();
        }

        @Override
        public void onSuccess() {
        }
    }

    private void showUnsupportedError() {
        VideoAppUtils.showCustomToast(this, getResources().getString(R.string.not_support_error));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onFrameClick(int position) {
        // Position 0 puts back the original frame without running ffmpeg. Example: picking 3 runs
        // the mirror command for index 3 on mirror_preview.jpg, and picking 0 afterwards restores
        // previewBitmap directly.
        if (position == 0) {
            if (previewBitmap != null) {
                previewImage.setImageBitmap(previewBitmap);
            }
        } else {
            if (previewFile != null) {
                // Without a saved frame there is no ffmpeg input, so the pick is ignored.
                applyMirrorEffect(previewFile.getAbsolutePath(), position);
            }
        }
    }
}
