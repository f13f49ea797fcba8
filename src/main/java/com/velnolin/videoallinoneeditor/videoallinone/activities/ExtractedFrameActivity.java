/*
 * Lists the files of one folder, whose path arrives in the "save_file_path" extra, and shows them
 * as a two-column grid, or a no-data layout when none are found. onCreate reads the extras, binds
 * the views and the back listener, then starts LoadFramesTask. The task's loadFrameFiles fills the
 * static frameList on a worker thread, and showResult, back on the UI thread, builds the adapter
 * and picks which layout is visible. Tapping a cell opens FramePreviewActivity with the folder
 * path and position. The adapter, list and both layouts are static so the static removeFrame can
 * update this screen by index.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.adapter.ExtractedFrameAdapter;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.FrameClickEventListner;
import com.velnolin.videoallinoneeditor.videoallinone.utils.Constant;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.io.File;
import java.util.ArrayList;

public class ExtractedFrameActivity extends AppCompatActivity implements FrameClickEventListner {


    private RecyclerView recyclerView;
    private ImageView backArrow;
    /**
     * Created only in setupRecyclerView; removeFrame notifies it after changing frameList.
     */
    private static ExtractedFrameAdapter adapter;
    private VideoAllInOneTextView noDataText;
    /**
     * Static so removeFrame can toggle them; initViews assigns both, and showResult and
     * removeFrame always set them to opposite visibility.
     */
    private static LinearLayout noDataLayout, mainContentLayout;
    /**
     * Static so removeFrame can reach it; loadFrameFiles clears it before each load.
     */
    private static ArrayList<String> frameList = new ArrayList<String>();
    /**
     * Both stay null when the intent has no extras; saveFilePath is the folder that loadFrameFiles
     * lists and is forwarded to the preview, while fromWhere is only passed on.
     */
    private String fromWhere, saveFilePath;
    private RelativeLayout adLayout;
    private AdView adView;

    /*........................................onCreate method........................................*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen ad is shown before the layout is set; a new one is requested at the end
        // of onCreate, and only when a network is available.
        VideoAllInOneApplication.showFullScreenAd();
        setContentView(R.layout.activity_show_extracted_frame);
        if (getIntent().getExtras() != null) {
            fromWhere = getIntent().getStringExtra(Constant.From_Where);
            saveFilePath = getIntent().getStringExtra("save_file_path");
        }

        // initViews must run first because setListeners uses backArrow and the load task's result
        // touches the layouts it binds.
        initViews();
        setListeners();

        // The "" argument reaches doInBackground, but loadFramesInBackground ignores it.
        LoadFramesTask task = new LoadFramesTask(this);
        task.execute("");
        if (VideoAllInOneApplication.isNetworkAvailable(ExtractedFrameActivity.this)) {
            VideoAllInOneApplication.loadFullScreenAd(ExtractedFrameActivity.this);
        }

    }


    /*........................................Initialize all Views........................................*/
    public void initViews() {
        recyclerView = findViewById(R.id.frame_recycle);
        backArrow = findViewById(R.id.back_arrow);
        ((VideoAllInOneTextView) findViewById(R.id.toolbar_title)).setText(R.string.extract_frame);
        noDataLayout = findViewById(R.id.no_data_layout);
        mainContentLayout = findViewById(R.id.main_content_layout);
        noDataText = findViewById(R.id.no_data_text);
        noDataText.setText(getResources().getString(R.string.no_data_extracted_frame));
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupAd();

    }

    @Override
    protected void onResume() {
        // The banner is resumed, paused and destroyed along with the activity; adView stays null
        // when no network was available at setup, which each check covers.
        super.onResume();
        if (adView != null)
        {
            adView.resume();
        }
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (adView != null)
        {
            adView.destroy();
        }
    }

    @SuppressLint("WrongConstant")
    private void setupAd() {
        adLayout = findViewById(R.id.addlayout);
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            adView = VideoAllInOneApplication.createBannerAd(this);
            // add_linear is made visible only when a banner is created, so without a network the
            // ad area keeps its inflated visibility.
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                // Clearing first leaves the banner as the container's only child.
                adLayout.removeAllViews();
                adLayout.addView(adView);

            }


        }

    }

    /*........................................Initialize all listeners........................................*/
    public void setListeners() {
        backArrow.setOnClickListener(new BackClickListener(this));
    }

    /*........................................Set RecyclerView adapter........................................*/
    public void setupRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));
        recyclerView.setHasFixedSize(true);
        // The adapter is handed the static frameList itself, the same list removeFrame edits by
        // index, and this activity as its cell-click listener.
        adapter = new ExtractedFrameAdapter(frameList, this, Constant.extract_frameButton);
        adapter.setFrameClickListener(this);
        recyclerView.setAdapter(adapter);

    }

    /*........................................To load all frame files........................................*/
    public ArrayList<String> loadFrameFiles() {
        File folder = new File(saveFilePath);
        // listFiles returns null when the path is not a readable directory; the null check then
        // leaves the list empty, which leads to the no-data layout.
        File[] files = folder.listFiles();
        // Clearing before adding keeps a repeated load from duplicating entries.
        frameList.clear();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // Subfolders and any file named .nomedia in any letter case are skipped; for a
                // folder holding a.jpg, .NOMEDIA and one subfolder, the list ends with one path.
                // Order follows listFiles, which is not sorted.
                if (files[i].isFile()) {
                    if (!files[i].getName().equalsIgnoreCase(".nomedia")) {
                        frameList.add(files[i].getAbsolutePath());
                    }
                }
            }

        }
        // Returns the static list itself, not a copy.
        return frameList;
    }

    /*........................................AsyncTask to load all frames in background........................................*/
    private class LoadFramesTask extends AsyncTask<String, Void, String> {

        final ExtractedFrameActivity activity;

        private LoadFramesTask(ExtractedFrameActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected String doInBackground(String... strings) {
            // Runs on a worker thread; onPostExecute then runs on the UI thread, so all view
            // changes stay in showResult.
            return loadFramesInBackground(strings);

        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        protected String loadFramesInBackground(String... strings) {
            // Reassigns frameList to the same list loadFrameFiles just filled.
            frameList = activity.loadFrameFiles();
            return "Executed";
        }

        @SuppressLint("WrongConstant")
        protected void showResult(String result) {
            // Null and empty lists both show the no-data layout; only a non-empty list creates the
            // adapter and shows the grid.
            if (frameList == null) {
                noDataLayout.setVisibility(View.VISIBLE);
                mainContentLayout.setVisibility(View.GONE);
            } else if (frameList.size() > 0) {
                activity.setupRecyclerView();
                noDataLayout.setVisibility(View.GONE);
                mainContentLayout.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
                mainContentLayout.setVisibility(View.GONE);
            }
        }
    }

    /*........................................interface method to open selected frame in full....................*/
    @Override
    public void onFrameClick(int position) {
        Intent intent = new Intent(ExtractedFrameActivity.this, FramePreviewActivity.class);
        // The preview gets the folder path and the tapped index rather than the list;
        // "frome_save_file_fragment" is passed as the string "false", not a boolean.
        intent.putExtra("save_path", saveFilePath);
        intent.putExtra("frome_save_file_fragment", "false");
        intent.putExtra("position", position);
        intent.putExtra(Constant.From_Where, fromWhere);
        startActivity(intent);

    }

    /*............................................To remove frame from model list and interface........................................*/
    @SuppressLint("WrongConstant")
    public static void removeFrame(int position) {
        // position must be a valid index of frameList or remove throws IndexOutOfBoundsException.
        // Example: with three frames, removing index 1 leaves two; notifyItemRemoved(1) animates
        // it out and notifyItemRangeChanged from 1 rebinds the frame that slid from index 2 to 1
        // with its new position.
        if (frameList != null) {
            frameList.remove(position);
            adapter.notifyItemRemoved(position);
            adapter.notifyItemRangeChanged(position, frameList.size());
            // Removing the last frame switches to the no-data layout.
            if (frameList != null && frameList.size() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
                mainContentLayout.setVisibility(View.GONE);
            } else {
                noDataLayout.setVisibility(View.GONE);
                mainContentLayout.setVisibility(View.VISIBLE);
            }
        }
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

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The home item is consumed with no action; going back is handled by the back arrow's
            // listener.
            return true;
        }else if(id == R.id.action_rate){
            VideoAllInOneApplication.rateApp(this);
            return true;
        }else if(id == R.id.action_share){
            VideoAllInOneApplication.shareApp(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /*...................................Go back when the back arrow is clicked...........................*/
    class BackClickListener implements View.OnClickListener {
        final ExtractedFrameActivity activity;

        BackClickListener(ExtractedFrameActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Behaves the same as pressing the system back button.
            activity.onBackPressed();
        }
    }
}
