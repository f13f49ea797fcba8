/*
 * Lets the user pick a color from a horizontal swatch list and an opacity from a 0–100 seek bar,
 * previews the overlay on one video thumbnail, and then hands the chosen settings to
 * VideoEffectProgressActivity to process the whole video. A preview starts when a swatch is chosen
 * or when a seek-bar drag ends. It grabs a thumbnail, writes it to a temporary JPEG, runs an
 * FFmpeg overlay command on that image, and shows the output file on success. selectedColor is
 * shared state: 0 means no color has been chosen yet, and both the seek-bar listener and the done
 * action check it before doing anything.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdView;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.adapter.AdapterForOverlay;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.DeleteVideoEventListner;
import com.velnolin.videoallinoneeditor.videoallinone.model.Video;
import com.velnolin.videoallinoneeditor.videoallinone.utils.EffectCommand;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;
import com.velnolin.videoallinoneeditor.videoallinone.view.SelectableRoundedImageView;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneEditText;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.io.File;
import java.io.FileOutputStream;

public class OverlayPreviewActivity extends AppCompatActivity implements DeleteVideoEventListner {


    private FFmpeg ffmpeg;
    private Video video;
    private Bundle extras;
    private SelectableRoundedImageView previewImage;
    private RecyclerView effectRecycler;
    private RelativeLayout noPreviewLayout,addLayout;
    private VideoAllInOneTextView noDataText,toolbarTitle;
    private Toolbar toolbar;
    private ImageView backArrow;
    private int[] colors;
    private AdapterForOverlay overlayAdapter;
    private SeekBar opacitySeekBar;
    /**
     * Holds the ARGB int taken from the colors array. It stays 0 until the adapter reports a
     * position, which is why preview and save are blocked while it is 0.
     */
    private int selectedColor=0;
    private AdView adView;


    /**
     * The order here matters: the intent must carry a "video" parcelable, because initViews reads
     * its path. The views must exist before setupRecycler and bindListeners use them. FFmpeg
     * loading starts first, so the binary is ready by the time the user triggers a preview.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overlay_preview);
        extras = getIntent().getExtras();
        if (extras != null) {
            video = extras.getParcelable("video");
        }
        loadFFmpeg();
        initViews();
        setupRecycler();
        bindListeners();
        if(VideoAllInOneApplication.isNetworkAvailable(this))
        {
            VideoAllInOneApplication.loadFullScreenAd(this);
        }
    }

    private void bindListeners() {
        backArrow.setOnClickListener(new BackClickListener(this));
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
    }



    /**
     * Asks for an output name, prefilled from the video title, and starts processing only when the
     * name is non-empty. Dismissing through the cancel icon or the cancel button discards the
     * settings.
     */
    private void showSaveDialog() {
        final Dialog saveDialog = new Dialog(OverlayPreviewActivity.this, R.style.Dialog);
        saveDialog.setContentView(R.layout.save_file_new_dialog);
        saveDialog.setCanceledOnTouchOutside(false);
        saveDialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        final VideoAllInOneTextView okBtn = saveDialog.findViewById(R.id.ok_btn);
        final VideoAllInOneTextView cancelBtn = saveDialog.findViewById(R.id.cancel_btn);
        final VideoAllInOneTextView error_text = saveDialog.findViewById(R.id.error_message_text);
        final VideoAllInOneEditText save_file_name = saveDialog.findViewById(R.id.file_name);
        save_file_name.setText(VideoAppUtils.buildTimestampedName(video.getTitle()));
        ImageView convert_image = saveDialog.findViewById(R.id.convert_image);
        convert_image.setImageResource(R.drawable.ic_effectcolor);
        ImageView dialog_cancel_image = saveDialog.findViewById(R.id.cancel_image);
        dialog_cancel_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDialog.dismiss();

            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                final String name = save_file_name.getText().toString();
                // An empty name keeps the dialog open and shows the error text, which is hidden
                // again once the field changes.
                if (name.isEmpty()) {
                    error_text.setVisibility(View.VISIBLE);
                    VideoAppUtils.clearTextViewOnChange(save_file_name, error_text);
                } else {
                    saveDialog.dismiss();
                    // The progress is scaled to a fraction, so 45 becomes 0.45. This matches the
                    // scaling used for the preview, so the saved result uses the same opacity that
                    // was shown.
                    double opacityValue=(opacitySeekBar.getProgress());
                    opacityValue = opacityValue/100.00;
                    Intent progress = new Intent(getApplicationContext(), VideoEffectProgressActivity.class);
                    progress.putExtra("from_where","video_effect");
                    progress.putExtra("effect_name",VideoAllInOneApplication.getSecureString("color_overlay"));
                    progress.putExtra("video_path",video.imagepath);
                    progress.putExtra("video_duration",video.durations);
                    progress.putExtra("file_name",name);
                    progress.putExtra("opacity",opacityValue);
                    // Masking with 0xFFFFFF drops the alpha byte and keeps RGB, so 0xFFFF5722 is
                    // formatted as "#FF5722".
                    progress.putExtra("color",String.format("#%06X", (0xFFFFFF & selectedColor)));
                    startActivity(progress);
                }
            }

        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDialog.dismiss();
            }
        });
        saveDialog.show();

    }


    /**
     * The swatch colors come from the rainbow resource array. The adapter reports a tapped swatch
     * by position through onDeleteVideo, and that position indexes the same array.
     */
    private void setupRecycler() {
        colors = getResources().getIntArray(R.array.rainbow);
        effectRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        effectRecycler.setHasFixedSize(true);
        overlayAdapter = new AdapterForOverlay(this, colors);
        overlayAdapter.setDeleteListener(this);
        effectRecycler.setAdapter(overlayAdapter);
    }

    @SuppressLint("WrongConstant")
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        backArrow=findViewById(R.id.back_arrow);
        toolbarTitle=findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.color_overlay));
        effectRecycler = findViewById(R.id.effect_recycler);
        previewImage = findViewById(R.id.preview_image);
        noPreviewLayout = findViewById(R.id.no_preview_relative);
        noDataText = findViewById(R.id.no_data_text);
        noDataText.setText(getResources().getString(R.string.video_preview_alert));
        // createVideoThumbnail returns null when no frame can be extracted. In that case the
        // placeholder layout is shown instead of a preview.
        Bitmap bmp = createThumbnail(video.getPaths());
        if (bmp != null) {
            previewImage.setImageBitmap(bmp);
        }else{
            noPreviewLayout.setVisibility(View.VISIBLE);
        }
        opacitySeekBar = findViewById(R.id.opacityseekbar);
        // The maximum is fixed at 100 so that progress divided by 100.0 gives an opacity between
        // 0.0 and 1.0.
        opacitySeekBar.setMax(100);
        setupAds();
    }

    @SuppressLint("ResourceType")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.video_effect_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home id is consumed here with no further action.
        if (id == android.R.id.home) {
            return true;

        }
        if(id==R.id.action_done)
        {
            validateAndApply();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks are done in order, color first and then opacity. An opacity of 0 is rejected because
     * the overlay would have no visible effect. Only when both checks pass is the save dialog
     * shown.
     */
    private void validateAndApply() {
        if(selectedColor==0)
            VideoAppUtils.showCustomToast(OverlayPreviewActivity.this,getResources().getString(R.string.select_any_color));
        else if(opacitySeekBar.getProgress()==0)
            VideoAppUtils.showCustomToast(OverlayPreviewActivity.this,getResources().getString(R.string.opacity_alert));
        else
            showSaveDialog();
    }

    /**
     * MINI_KIND asks for a reduced-size frame. This is static and has no side effects, and it is
     * called again on every preview.
     */
    public static Bitmap createThumbnail(String file_path){
        return ThumbnailUtils.createVideoThumbnail(file_path, MediaStore.Video.Thumbnails.MINI_KIND);
    }

    /**
     * The banner is created only when a network is available. The container is cleared before the
     * ad is added, so only one banner is ever shown.
     */
    @SuppressLint("WrongConstant")
    private void setupAds() {

        addLayout = findViewById(R.id.addlayout) ;
        if(VideoAllInOneApplication.isNetworkAvailable(this))
        {
            adView= VideoAllInOneApplication.createBannerAd(this);
            if(adView!=null)
            {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.removeAllViews();
                addLayout.addView(adView);
            }
        }
    }



    /**
     * Forwards the pause, resume and destroy lifecycle events to the banner only if one was
     * created in setupAds.
     */
    @Override
    public void onResume() {
        if(adView!=null)
        {
            adView.resume();
        }

        super.onResume();
    }
    @Override
    public void onPause() {
        if(adView!=null)
        {
            adView.pause();
        }

        super.onPause();
    }
    @Override
    protected void onDestroy() {
        if(adView!=null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    class BackClickListener implements View.OnClickListener
    {
        OverlayPreviewActivity activity;
        public BackClickListener(OverlayPreviewActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {

            activity.onBackPressed();

        }
    }

    /**
     * Only the end of a drag triggers work. onProgressChanged is empty, so an FFmpeg run starts
     * once per drag rather than once for every step of progress.
     */
    class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener{

        public OverlayPreviewActivity activity;

        public SeekBarChangeListener(OverlayPreviewActivity activity){
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // With no color chosen yet, moving the slider only stores the opacity. It is read
            // later, when a color is picked or when the file is saved.
            if(activity.selectedColor!=0) {
                activity.applyPreview();
            }
        }
    }

    /**
     * Failure is reported through two paths: an unsupported device throws
     * FFmpegNotSupportedException straight away, and a failed binary load reports through
     * FFmpegLoadHandler.onFailure. Both show the same toast.
     */
    private void loadFFmpeg() {
        // load FFmpeg
        ffmpeg = FFmpeg.getInstance(this);

        try {
            ffmpeg.loadBinary(new FFmpegLoadHandler(OverlayPreviewActivity.this));
        } catch (FFmpegNotSupportedException e) {
            showNotSupportedError();
        }
    }

    private void showNotSupportedError() {
        VideoAppUtils.showCustomToast(OverlayPreviewActivity.this, getResources().getString(R.string.not_support_error));
    }

    /**
     * Only failure is handled. onSuccess does nothing, so no flag records that the binary loaded.
     */
    class FFmpegLoadHandler extends LoadBinaryResponseHandler {
        OverlayPreviewActivity overlayPreviewActivity;

        FFmpegLoadHandler(OverlayPreviewActivity overlayPreviewActivity) {
            this.overlayPreviewActivity = overlayPreviewActivity;
        }


        @Override
        public void onStart() {
        }

        @Override
        public void onFailure() {
            overlayPreviewActivity.showNotSupportedError();
        }

        @Override
        public void onSuccess() {


        }

        @Override
        public void onFinish() {

        }
    }


    /**
     * Stores the tapped swatch's color and immediately refreshes the preview using the current
     * seek-bar opacity.
     */
    @Override
    public void onDeleteVideo(int position) {
        selectedColor = colors[position];
        applyPreview();
    }

    /**
     * Preview pipeline: a fresh thumbnail, saved as a JPEG, becomes the FFmpeg input. If either
     * the thumbnail or the file write fails, the preview image is left unchanged.
     */
    private void applyPreview() {
        Bitmap bmp = createThumbnail(video.getPaths());
        if (bmp != null) {
             File sourceFile =
                    saveBitmapToFile(
                            bmp, "color_overlay"
                    );
            if (sourceFile != null)
                applyColorOverlay(
                        sourceFile.getAbsolutePath(),
                        selectedColor
                );
        }
    }

    /**
     * Builds the color and opacity values the same way the save path does. It then writes the
     * output to a fixed file, applied_color_overlay.jpg, in the effect temp directory.
     */
    private void applyColorOverlay(String path, int selectedColor) {
        String colorValue;
        File previewDirectory = new File(VideoAppUtils.videoEffectTempImagesDir);
        if(!previewDirectory.exists())
        {
            previewDirectory.mkdirs();
        }
        File previewFile=new File(previewDirectory,("applied_color_overlay"+".jpg"));
        // Any earlier result is removed first, so the file decoded on success can only come from
        // this run.
        if (previewFile.exists()) {
            previewFile.delete();
        }
        // When no color has been chosen, the app's primary color is used. The current callers
        // check for 0 first, so this branch is only reached by a direct call with 0.
        if(selectedColor!=0) {
            colorValue = String.format("#%06X", (0xFFFFFF & selectedColor));
        }else
        {
            colorValue = String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.colorPrimary)));
        }
        double opacityValue=(opacitySeekBar.getProgress());
        opacityValue = opacityValue/100.00;
        String[] cmd = EffectCommand.OverlayColorVideoCommand(path,previewFile.getAbsolutePath(),colorValue,opacityValue);
        executeCommand(cmd,previewFile.getAbsolutePath());
    }

    /**
     * Runs asynchronously. On success the output file is decoded and shown in the preview. If a
     * previous command is still running, the library throws and this request is dropped with only
     * a stack trace.
     */
    private void executeCommand(String[] cmd,final String outputPath) {
        try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(String message) {
                    // do nothing
                }

                @Override
                public void onFailure(String message) {
                }

                @Override
                public void onSuccess(String message) {
                    previewImage.setImageBitmap(BitmapFactory.decodeFile(outputPath, new BitmapFactory.Options()));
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
     * Writes the bitmap as a JPEG at quality 90 to a fixed name in the overlay temp directory,
     * replacing any previous file. Any exception returns null, which makes applyPreview stop
     * before FFmpeg runs.
     */
    private File saveBitmapToFile(Bitmap bitmap,String name) {
        File tempDirectory = new File(VideoAppUtils.colorOverlayTempDir);
        if (!tempDirectory.exists()) {
            tempDirectory.mkdirs();
        }
        File bitmapFile = new File(tempDirectory, (name + ".jpg"));
        if (bitmapFile.exists()) {
            bitmapFile.delete();
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(bitmapFile);
            // If compress or flush throws, close is skipped and the stream stays open until it is
            // collected.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            return bitmapFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
