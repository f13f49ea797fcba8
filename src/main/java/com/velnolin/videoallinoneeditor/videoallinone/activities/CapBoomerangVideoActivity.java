/*
 * Records a short clip with the camera view and hands the file to BoomerangEffectActivity for the
 * effect step. A capture tap goes through onCaptureRequested, which checks storage permission on
 * Android M and later, then startRecording, which picks an unused file name and starts both the
 * capped recording and a progress countdown. When the camera reports the finished video,
 * VideoCaptureListener passes its path, the duration and a title on, then finishes this screen.
 * videoDurationMillis sets the recording cap, the seek bar range, the countdown and the passed
 * duration, while cameraFacing links the facing toggle to onResume. The camera is started in
 * onResume, stopped in onPause and destroyed in onDestroy.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;
import com.velnolin.videoallinoneeditor.videoallinone.view.CircularSeekBar;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraLogger;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.SessionType;
import com.otaliastudios.cameraview.VideoQuality;

import java.io.File;

public class CapBoomerangVideoActivity extends AppCompatActivity {

    private ImageView backArrow;
    private CameraView cameraView;
    private ToggleButton flashToggle, facingToggle;
    private ImageButton captureButton;
    private CircularSeekBar progressSeekBar;
    private ProgressCountDownTimer countDownTimer;
    /**
     * Recording length in milliseconds; it is applied as the camera's max duration, the countdown
     * length and the value passed to the next screen.
     */
    private int videoDurationMillis = 2000;
    /**
     * 0 means back camera and 1 means front, as set by FacingToggleListener; onResume reads it to
     * choose the camera and the flash toggle's visibility.
     */
    private int cameraFacing;
    private AdView adView;
    private RelativeLayout adLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests an interstitial ad before the layout is set.
        VideoAllInOneApplication.showInterstitialAd();
        setContentView(R.layout.activity_capture_boomerang_video);
        CameraLogger.setLogLevel(CameraLogger.LEVEL_VERBOSE);
        setupViews();
        setupListeners();

    }

    @SuppressLint("WrongConstant")
    private void setupViews(){
        // Makes sure the capture folder exists before any recording is written into it.
        VideoAllInOneApplication.ensureDirectory(VideoAppUtils.boomerangCapturedDir);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        progressSeekBar = findViewById(R.id.progress_seekbar);
        backArrow = findViewById(R.id.back_arrow);
        ((VideoAllInOneTextView) findViewById(R.id.toolbar_title)).setText(R.string.boomerang);
        cameraView = findViewById(R.id.camera);
        flashToggle = findViewById(R.id.btnFlashToggle);
        facingToggle = findViewById(R.id.btnCamToggle);
        captureButton = findViewById(R.id.btnCapture);
        cameraView.setVideoQuality(VideoQuality.MAX_720P);
        cameraView.setVideoMaxDuration(videoDurationMillis);
        // The bar's range runs 500 ms past the recording length, so for the default 2000 ms its
        // max is 2500.
        progressSeekBar.setMax(videoDurationMillis + 500);

        // If there is no flash feature, hide the flash toggle.
        if (! getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            flashToggle.setVisibility(View.INVISIBLE);
        }
        setupAds();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.other_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home item is consumed here with no action.
        if (id == android.R.id.home){
            return true;
        } else if (id == R.id.action_rate) {
            VideoAllInOneApplication.rateApp(this);
            return true;
        }
        else if (id == R.id.action_share) {
            VideoAllInOneApplication.shareApp(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @SuppressLint("WrongConstant")
    private void setupAds(){
        adLayout = findViewById(R.id.addlayout);
        // A banner is only added when the network is available and one could be created;
        // removeAllViews keeps the container holding a single banner.
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            adView = VideoAllInOneApplication.createBannerAd(CapBoomerangVideoActivity.this);
            if (adView!=null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.removeAllViews();
                adLayout.addView(adView);
            }
        }
    }



    private void setupListeners(){
        backArrow.setOnClickListener(new BackClickListener());
        captureButton.setOnClickListener(new CaptureClickListener());
        facingToggle.setOnCheckedChangeListener(new FacingToggleListener());
        flashToggle.setOnCheckedChangeListener(new FlashToggleListener());
        cameraView.addCameraListener(new VideoCaptureListener());
    }



    /**
     * The result of the permission request returns in onRequestPermissionsResult under the same
     * code 1014.
     */
    private void onCaptureRequested(){
        // Before Android M, permissions are granted at install time, so recording starts directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startRecording();
        } else {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 1014);
            } else {
                startRecording();
            }
        }


    }


    private void startRecording(){
        // Recording only starts when the camera view is in video session mode; otherwise the tap
        // does nothing.
        if (cameraView.getSessionType() == SessionType.VIDEO) {
            File directory = new File(VideoAppUtils.boomerangCapturedDir);
            if (!directory.exists())
                directory.mkdirs();
            String fileName = "captured_video";
            String fileExt = ".mp4";
            // The first free name wins: captured_video.mp4, then captured_video1.mp4,
            // captured_video2.mp4 and so on, so earlier captures are not overwritten.
            int fileNameCount = 0;
            File file = new File(directory, fileName + fileExt);
            while (file.exists()) {
                file = new File(directory, fileName + (++fileNameCount) + fileExt);
            }
            //Start capturing video limited to the max duration and start the progress count down
             cameraView.startCapturingVideo(file,videoDurationMillis);
             startCountdown();
        }
    }


    private void startCountdown() {
        // The timer reports elapsed milliseconds, which map directly onto the seek bar's range.
        countDownTimer = new ProgressCountDownTimer(this, videoDurationMillis) {
            @Override
            public void onProgress(int progress) {
                progressSeekBar.setProgress(progress);
            }
        };
        countDownTimer.start();
    }


    @SuppressLint("ResourceType")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage request made in onCaptureRequested is handled here, and an empty result
        // array is ignored.
        if (requestCode == 1014) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    // Exceptions from starting the recording are caught and printed rather than
                    // crashing the screen.
                    try {
                        startRecording();
                    } catch (Exception exception) {
                        System.out.println("SecurityException:\n" + exception.toString());
                    }
                }  else {
                    // On denial, an alert is shown; when it is dismissed, the app's settings page
                    // opens.
                    VideoAppUtils.showPermissionAlert(this,getResources().getString(R.string.record_permission_alert),
                            new PermissionDialogDismissListener());
                }
            }
        }
    }


    @SuppressLint("WrongConstant")
    @Override
    protected void onResume() {
        // With the default value 0 the back camera is set and the flash toggle is shown when the
        // device has a flash; with the front camera the toggle is removed from the layout.
        if (cameraFacing <= 0) {
            cameraView.setFacing(Facing.BACK);
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                flashToggle.setVisibility(View.VISIBLE);
            }
        } else {
            flashToggle.setVisibility(View.GONE);
        }
        super.onResume();
        if (adView!=null)
            adView.resume();
        // The camera is opened only once the activity is resumed and is released again in onPause.
        cameraView.start();
    }


    @Override
    protected void onPause() {
        super.onPause();
        cameraView.stop();
        if (adView!=null)
            adView.pause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        cameraView.destroy();
        if (adView!=null)
            adView.destroy();
    }


    @Override
    public void onBackPressed() {
        // Cancelling stops progress callbacks from reaching the seek bar after the screen is left
        // mid-recording.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onBackPressed();
    }


    /**
     * Turns the countdown into elapsed-time callbacks for a progress bar, ticking every 100 ms.
     */
    public abstract class ProgressCountDownTimer extends CountDownTimer {
        final CapBoomerangVideoActivity activity;
        private final long durationMillis;
        protected ProgressCountDownTimer(CapBoomerangVideoActivity activity, long millisInFuture) {
            super(millisInFuture, 100);
            this.activity = activity;
            this.durationMillis = millisInFuture;
        }

        public abstract void onProgress(int progress);

        @Override
        public void onTick(long millisUntilFinished) {
            // Elapsed time is the duration minus what remains; for 2000 ms with 1400 ms left,
            // progress is 600.
            onProgress((int) (this.durationMillis - millisUntilFinished));
        }

        @Override
        public void onFinish() {
            // Issues a final tick with durationMillis / 1000 as the remaining time; for 2000 ms
            // that is 2, so progress reaches 1998.
            onTick(durationMillis / 1000);
        }
    }



    /**
     * Receives camera callbacks; only the finished-video event has an effect here.
     */
    class VideoCaptureListener extends CameraListener {

        @Override
        public void onCameraOpened(CameraOptions options) {
        }

        @Override
        public void onPictureTaken(byte[] picture) {
        }

        @Override
        public void onVideoTaken(File video) {
            super.onVideoTaken(video);
            String tempFileName = video.getName();
            String fileName = tempFileName;
            // The extension is stripped for the title, so captured_video3.mp4 becomes
            // captured_video3; a name with no dot, or whose only dot is the first character, is
            // used whole.
            if(tempFileName.indexOf(".") > 0) {
                fileName = tempFileName.substring(0, tempFileName.lastIndexOf("."));
            }
            Intent startBoomerangEffectActivity = new Intent(getApplicationContext(), BoomerangEffectActivity.class);
            startBoomerangEffectActivity.putExtra("video_path", video.getAbsolutePath());
            startBoomerangEffectActivity.putExtra("video_duration", videoDurationMillis);
            startBoomerangEffectActivity.putExtra("video_title", fileName);
            startActivity(startBoomerangEffectActivity);
            // Finishing removes the capture screen, so going back from the effect screen does not
            // return here.
            finish();
        }
    }



    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            CapBoomerangVideoActivity.this.onBackPressed();
        }
    }


    class CaptureClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            CapBoomerangVideoActivity.this.onCaptureRequested();

        }
    }


    class FacingToggleListener implements CompoundButton.OnCheckedChangeListener {
        @SuppressLint("WrongConstant")
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // toggleFacing switches the camera and returns the facing now in use, which decides
            // the flash toggle's state.
            Facing newFacing = cameraView.toggleFacing();
            switch (newFacing) {
                case BACK:
                    cameraFacing = 0;
                    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                        flashToggle.setVisibility(View.VISIBLE);
                    }
                    break;
                case FRONT:
                    cameraFacing = 1;
                    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                        // Unchecking the toggle fires FlashToggleListener, which turns the flash
                        // off before the toggle is hidden for the front camera.
                        flashToggle.setChecked(false);
                    }
                    flashToggle.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }


    class FlashToggleListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // Torch mode keeps the light on for the whole recording, not just a single flash.
                cameraView.setFlash(Flash.TORCH);
            } else {
                cameraView.setFlash(Flash.OFF);
            }
        }
    }

    class PermissionDialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Opens this app's details page in system settings so the user can grant the denied
            // permission.
            Intent settingsIntent = new Intent();
            settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            settingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(settingsIntent);
        }
    }


}
