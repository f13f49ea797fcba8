/*
 * Shows a progress screen whose percentage advances on a fixed timer, not from any measured work.
 * ProgressTask counts the shared progress field from 1 to 100, sleeping 250 ms per step, so a full
 * run takes about 25 seconds. Each step is published to the circular bar and percent text on the
 * UI thread. When the count is done, the progress layout is swapped for the completion layout and
 * finished becomes true. Back and OK presses before then open a yes/no dialog whose yes cancels
 * the task and closes the screen; after it, they return RESULT_OK.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;
import com.velnolin.videoallinoneeditor.videoallinone.view.CircularSeekBar;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

public class ShowPercentActivity extends AppCompatActivity {

    VideoAllInOneTextView toolbarTitle;

    ImageView backArrow;

    CircularSeekBar seekBar;

    VideoAllInOneTextView progressText;

    LinearLayout progressLayout;

    LinearLayout completeLayout;

    VideoAllInOneTextView okText;

    // For Adview.
    RelativeLayout addLayout;
    AdView adView;

    // This variable hold current progress count.
    int progress;

    // For progress Percentage.
    ProgressTask task;
    /**
     * Set only in onFinished, from the task's result, which runProgress always returns as true;
     * until then onBackPressed asks before leaving.
     */
    Boolean finished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_refresh_percent);
        initViews();
        startProgress();
        setupClickListeners();
    }

    /**
     * Must run after initViews, since it uses seekBar. progress starts at 1, so the first
     * published value is 1% while the bar shows 0 until that update; the argument 100 is the last
     * value counted to.
     */
    public void startProgress() {
        seekBar.setMax(100);
        progress = 1;
        seekBar.setProgress(0);
        task = new ProgressTask(this);
        task.execute(100);
    }

    private void setupClickListeners() {
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (finished) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            String message = getResources().getString(R.string.scan_alert);
            showExitDialog(message);
        }
    }

    /**
     * Reads and writes the enclosing activity's progress, views and finished fields directly;
     * onDestroy cancels it so it does not outlive the screen's use.
     */
    class ProgressTask extends AsyncTask<Integer, Integer, Boolean> {

        private final ShowPercentActivity activity;

        ProgressTask(ShowPercentActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(final Integer... params) {
            return runProgress(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onFinished(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        /**
         * Runs on the background thread. Once the task is cancelled, the sleep and publish are
         * skipped but progress still increments, so the loop ends within at most 100 quick steps.
         * For example, if cancelled at 40, it spins through 41 to 100 and returns true, and
         * AsyncTask then calls onCancelled rather than onPostExecute.
         */
        protected Boolean runProgress(Integer... params) {
            while (progress <= params[0]) {
                if (!isCancelled()) {
                    try {
                        Thread.sleep(250);
                        publishProgress(progress);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                progress++;
            }
            return true;
        }

        @SuppressLint("WrongConstant")
        protected void onFinished(Boolean result) {
            progressLayout.setVisibility(View.GONE);
            completeLayout.setVisibility(View.VISIBLE);
            finished = result;
        }

        /**
         * Runs on the UI thread; values[0] is the single step passed to publishProgress, e.g. 37
         * shows "37%" and moves the bar to 37 of 100.
         */
        protected void updateProgress(Integer... values) {
            progressText.setText(values[0] + "%");
            seekBar.setProgress(values[0]);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (isCancelled()) {
                finish();
            }
        }
    }


    @SuppressLint("WrongConstant")
    public void showExitDialog(final String value) {
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        VideoAllInOneTextView messgaetext = dialog.findViewById(R.id.message_text);
        // This local okText shadows the activity field of the same name and is the dialog's yes
        // button.
        VideoAllInOneTextView okText = dialog.findViewById(R.id.ok_text);
        VideoAllInOneTextView cancelText = dialog.findViewById(R.id.cancel_text);
        ImageView cancelImage = dialog.findViewById(R.id.cancel_image);

        okText.setText(getResources().getString(R.string.yes));
        cancelText.setText(getResources().getString(R.string.no));
        cancelText.setVisibility(View.VISIBLE);
        messgaetext.setText(value);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel(true) interrupts the sleeping thread. The InterruptedException is caught,
                // and the loop then runs out quickly because isCancelled() is now true. A task that
                // has already completed cannot be cancelled, so the screen closes here.
                if (task != null && !task.cancel(true))
                    finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    private void initViews() {
        toolbarTitle = findViewById(R.id.toolbar_title);
        backArrow = findViewById(R.id.back_arrow);
        seekBar = findViewById(R.id.seekbar);
        progressText = findViewById(R.id.progress_text);
        progressLayout = findViewById(R.id.progress_layout);
        completeLayout = findViewById(R.id.complete_layout);
        okText = findViewById(R.id.ok_text);
        setupAdView();
    }

    @SuppressLint("WrongConstant")
    private void setupAdView() {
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

    @Override
    protected void onResume() {
        if (adView != null)
            adView.resume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here interrupts the background loop's sleep when the screen is destroyed;
        // onCancelled then calls finish on an activity that is already being destroyed.
        if (adView != null)
            adView.destroy();
        if (task != null)
            task.cancel(true);
        super.onDestroy();
    }
}
