/*
 * Shows a five-column grid of colour swatches and returns the tapped colour to the activity that
 * started this one. The colour array is loaded from resources before any views are built, because
 * both the adapter and the returned result index into it. A tap reaches onDeleteVideo with a
 * position, and that entry goes back as the color_code extra with RESULT_OK before the screen
 * closes. A banner ad is attached only when the network is up, and it follows the activity's
 * resume, pause and destroy.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.adapter.AdapterForColor;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.DeleteVideoEventListner;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;

public class ColorPickerActivity extends AppCompatActivity implements DeleteVideoEventListner {

    private RecyclerView colorRecycler;
    private ImageView backArrow;
    /**
     * Colour ints from R.array.frame_clr, shared by the adapter and onDeleteVideo, so a position
     * the adapter reports indexes straight into this array.
     */
    private int[] colors;
    private RelativeLayout adLayout;
    private AdView adView;
    private AdapterForColor colorAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_color);
        // Must come before initColorList, which hands this array to the adapter.
        colors = getResources().getIntArray(R.array.frame_clr);
        initViews();
        initColorList();
        setBackClick();
    }

    private void initColorList() {
        // Five swatches per row: twelve colours would lay out as rows of 5, 5 and 2.
        colorRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        colorRecycler.setHasFixedSize(true);
        colorRecycler.setNestedScrollingEnabled(false);
        colorAdapter = new AdapterForColor(this, colors);
        // The adapter reports a tap through the DeleteVideoEventListner interface, which arrives
        // at onDeleteVideo below.
        colorAdapter.setDeleteListener(this);
        colorRecycler.setAdapter(colorAdapter);
    }

    private void setBackClick() {
        backArrow.setOnClickListener(new BackClickListener(this));
    }

    /**
     * Static nested listener that holds an explicit activity reference, so a tap on the arrow goes
     * through the same back handling as the system key.
     */
    static class BackClickListener implements View.OnClickListener {
        final ColorPickerActivity activity;

        BackClickListener(ColorPickerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        colorRecycler = findViewById(R.id.color_recycler);
        backArrow = findViewById(R.id.back_arrow);
        setupAd();
    }

    @SuppressLint("WrongConstant")
    private void setupAd() {
        adLayout = findViewById(R.id.addlayout);
        // With no network, no banner is created and adView stays null, so the lifecycle methods
        // below skip it.
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            adView = VideoAllInOneApplication.createBannerAd(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                // Cleared first so the container holds only this banner.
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
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onDeleteVideo(int position) {
        Intent returnIntent = new Intent();
        // position must lie within colors; the caller reads the chosen int under the color_code
        // key.
        returnIntent.putExtra("color_code", colors[position]);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

}
