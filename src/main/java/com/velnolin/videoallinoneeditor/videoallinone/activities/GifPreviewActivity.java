/*
 * Shows one image, animated when it is a GIF, whose path comes from the "file_path" extra, loaded
 * into an ImageView by Glide under a back arrow and a banner ad. onCreate must read the extra
 * before initViews, because initViews starts the Glide load with that path.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.android.gms.ads.AdView;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.utils.Constant;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;

public class GifPreviewActivity extends AppCompatActivity {

    private String filePath;
    private ImageView gifView;
    private String fromWhere;
    private ImageView backArrow;
    private AdView adView;
    private RelativeLayout adLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoAllInOneApplication.showFullScreenAd();

        setContentView(R.layout.activity_play_gif);
        // Both extras are read only when the intent carries a bundle.
        if (getIntent().getExtras() != null) {
            filePath = getIntent().getStringExtra("file_path");
            fromWhere = getIntent().getStringExtra(Constant.From_Where);
        }

        initViews();
        setListeners();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // adView is set only when initAd found a network and got a banner, so each lifecycle
        // forward checks for null.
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

    /**
     * Adds the banner only when a network is available and one is created. The container is
     * emptied first so it holds just this view, and its wrapper is then made visible.
     */
    private void initAd() {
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.other_menu, menu);
        return true;
    }

    /**
     * Home is consumed with no action, rate and share go to the application helpers, and other ids
     * fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            return true;
        } else if (id == R.id.action_rate) {
            VideoAllInOneApplication.rateApp(GifPreviewActivity.this);
            return true;
        } else if (id == R.id.action_share) {
            VideoAllInOneApplication.shareApp(GifPreviewActivity.this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        gifView = findViewById(R.id.gifview);
        backArrow = findViewById(R.id.back_arrow);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Glide.with(this) ties the request to this activity's lifecycle. The
        // GlideDrawableImageViewTarget starts an animated GIF drawable playing once it is set on
        // gifView.
        Glide.with(this).load(filePath).into(new GlideDrawableImageViewTarget(gifView));
        initAd();
    }

    private void setListeners() {
        backArrow.setOnClickListener(new BackClickListener(GifPreviewActivity.this));
    }

    /**
     * Static nested listener that holds the activity and closes it through the normal back
     * handling.
     */
    static class BackClickListener implements View.OnClickListener {
        GifPreviewActivity activity;

        BackClickListener(GifPreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }
    }
}
