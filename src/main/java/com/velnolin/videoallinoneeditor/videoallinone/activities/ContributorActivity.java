/*
 * Shows the contributors screen. initViews sets the toolbar title from the contributors string and
 * attaches a banner ad when the network is available. The back arrow routes through onBackPressed,
 * and a banner, once created, is resumed, paused and destroyed with the activity.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

public class ContributorActivity extends AppCompatActivity {
    ImageView backArrow;
    VideoAllInOneTextView titleText;
    RelativeLayout adLayout;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contributor);
        initViews();
        setBackClick();
    }

    private void setBackClick() {
        backArrow.setOnClickListener(new BackClickListener(this));
    }

    /**
     * Holds an explicit activity reference instead of capturing it as an anonymous inner class.
     */
    static class BackClickListener implements View.OnClickListener {
        final ContributorActivity activity;

        BackClickListener(ContributorActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }
    }

    private void initViews() {
        backArrow = findViewById(R.id.back_arrow);
        titleText = findViewById(R.id.toolbar_title);
        titleText.setText(getResources().getString(R.string.contributors));
        setupAd();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("WrongConstant")
    private void setupAd() {
        adLayout = findViewById(R.id.addlayout);
        // If no banner comes back, adView stays null, add_linear keeps its layout visibility, and
        // the lifecycle checks below skip the ad.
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
    public void onResume() {
        super.onResume();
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
        // Destroys the banner once the screen is gone, matching the resume and pause calls above.
        if (adView != null) {
            adView.destroy();
        }
    }
}
