/*
 * Lists every image path in the device's external MediaStore, highest _ID first, in a two-column
 * grid, and returns the one the user picks. initViews runs the query on the UI thread, then shows
 * either the grid or the empty layout. AdapterForImage reports a pick through
 * onOutputFormatSelected, which hands the path back to the caller as the "image_path" result and
 * closes the screen.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.adapter.AdapterForImage;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.OutputFormatEventListner;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.util.ArrayList;

public class ImagePickerActivity extends AppCompatActivity implements OutputFormatEventListner {

    private ImageView backArrow;
    private VideoAllInOneTextView titleText;
    private RecyclerView imageRecycler;
    private ArrayList<String> imagePaths;
    private AdapterForImage adapter;
    private LinearLayout noDataLayout;
    private AdView adView;
    private RelativeLayout adLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoAllInOneApplication.showFullScreenAd();

        setContentView(R.layout.activity_all_image_list);
        initViews();
        setListeners();
    }

    private void setListeners() {
        backArrow.setOnClickListener(new BackClickListener(ImagePickerActivity.this));
    }

    private void setupRecycler() {

        // setHasFixedSize tells RecyclerView that changes to the adapter's content do not change
        // the view's own size, so it can skip a full relayout.
        imageRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        imageRecycler.setHasFixedSize(true);
        adapter = new AdapterForImage(ImagePickerActivity.this, imagePaths);
        // This activity is the adapter's pick listener, which is how a tapped image reaches
        // onOutputFormatSelected.
        adapter.setOutputFormatListener(ImagePickerActivity.this);
        imageRecycler.setAdapter(adapter);

    }

    @SuppressLint("WrongConstant")
    private void initViews() {
        imageRecycler = findViewById(R.id.image_recyceler);
        backArrow = findViewById(R.id.back_arrow);
        titleText = findViewById(R.id.toolbar_title);
        noDataLayout = findViewById(R.id.no_data_layout);
        titleText.setText(getResources().getString(R.string.choose_image));
        initAd();
        // The ad is set up before the query runs. The grid is built only for a non-empty list; an
        // empty gallery hides the grid and shows the no-data layout.
        imagePaths = queryImages();
        if (imagePaths == null) {
            imageRecycler.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            if (imagePaths.isEmpty()) {
                imageRecycler.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                setupRecycler();
            }
        }

    }

    /**
     * Adds the banner only when a network is available and one is created, emptying the container
     * first and then showing its wrapper.
     */
    @SuppressLint("WrongConstant")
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
    protected void onResume() {
        super.onResume();
        // adView is null when no banner was built, so each lifecycle forward checks for null
        // first.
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

    //query images from gallery
    private ArrayList<String> queryImages() {
        ArrayList<String> images = new ArrayList<>();

        // Five columns are requested, but only DATA, the file path, is read below.
        String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.MIME_TYPE
        };
        // Sorts by _ID from highest to lowest, so ids 12, 7 and 3 come out in that order.
        String sort = MediaStore.Images.Media._ID + " DESC";

        // query may return null if the provider is unavailable.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                        null, null, sort);
        // getColumnIndexOrThrow throws IllegalArgumentException if DATA is missing. The cursor
        // starts before the first row, so moveToNext visits each row once and ends after the last.
        int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        while (cursor.moveToNext()) {
            images.add(cursor.getString(dataColumn));
        }
        // Closed once all rows are copied, since the list holds plain strings and no longer needs
        // the cursor.
        cursor.close();

        return images;

    }

    /**
     * Called by the adapter when an image is picked. The path goes back under "image_path" with
     * RESULT_OK, and finish returns control to the activity waiting for the result.
     */
    @Override
    public void onOutputFormatSelected(String path) {
        Intent intent = new Intent();
        intent.putExtra("image_path", path);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The back arrow uses the normal back handling, which finishes without calling setResult, so a
     * waiting caller gets RESULT_CANCELED.
     */
    static class BackClickListener implements View.OnClickListener {
        ImagePickerActivity activity;

        BackClickListener(ImagePickerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }
    }
}
