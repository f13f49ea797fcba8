/*
 * Shows the image files of one folder as swipeable pages and lets the user step through them,
 * share them or delete them. onCreate reads the folder path, start page and source flag from the
 * intent. It then wires views and listeners before starting FrameLoadTask, which lists the folder
 * off the UI thread and, back on it, either builds the pager adapter or shows the empty layout.
 * The listeners and the delete dialog all index frameFiles with the pager's current item, so that
 * list and the adapter's pages must stay in step. A deletion is also passed on by index to
 * ExtractedFrameActivity or ThumbnailFragment, chosen by the source flag, and a banner ad, when
 * one is created, follows the activity's resume, pause and destroy calls.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.adapter.CustomPagAdapter;
import com.velnolin.videoallinoneeditor.videoallinone.fragment.ThumbnailFragment;
import com.velnolin.videoallinoneeditor.videoallinone.utils.Constant;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.io.File;
import java.util.ArrayList;

public class FramePreviewActivity extends AppCompatActivity {

    /**
     * Folder whose files become the pages, read from the "save_path" extra.
     */
    private String savePath;
    /**
     * Page to show first once the adapter is set; it stays 0 when no extras are passed.
     */
    private int position;
    private ViewPager pager;
    private CustomPagAdapter adapter;
    private LinearLayout mainContentLayout;
    private LinearLayout noDataLayout;
    private RelativeLayout rightArrow;
    private RelativeLayout leftArrow;
    private RelativeLayout shareLayout;
    private RelativeLayout deleteLayout;
    private VideoAllInOneTextView titleText;
    /**
     * Absolute paths of the shown files, in pager order. It is null until FrameLoadTask has run,
     * and it shrinks in place on each deletion.
     */
    private ArrayList<String> frameFiles;
    private ImageView backArrow;
    private String fromWhere;
    private AdView adView;

    private RelativeLayout adLayout;
    /**
     * Compared with "false" or "true" on delete to pick which other screen also drops the frame.
     * The empty default matches neither, so then only the file and this list change.
     */
    private String fromSaveFileFragment = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoAllInOneApplication.showFullScreenAd();

        setContentView(R.layout.activity_show_frame_preview);
        // Extras are read only when the intent carries a bundle; without one the fields keep their
        // defaults.
        if (getIntent().getExtras() != null) {
            savePath = getIntent().getStringExtra("save_path");
            position = getIntent().getIntExtra("position", 0);
            fromWhere = getIntent().getStringExtra(Constant.From_Where);
            fromSaveFileFragment = getIntent().getStringExtra("frome_save_file_fragment");
        }

        // Views must be found before listeners are attached to them. Loading comes last because
        // FrameLoadTask's result handler touches the pager and layouts.
        initViews();
        setListeners();
        loadFrames();
    }

    private void initViews() {
        rightArrow = findViewById(R.id.right_arrow);
        backArrow = findViewById(R.id.back_arrow);
        leftArrow = findViewById(R.id.left_arrow);
        noDataLayout = findViewById(R.id.no_data_layout);
        mainContentLayout = findViewById(R.id.main_content_layout);
        pager = findViewById(R.id.pager);
        deleteLayout = findViewById(R.id.delete_layout);
        shareLayout = findViewById(R.id.share_layout);
        titleText = findViewById(R.id.title);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adView is set only when initAd found a network and got a banner, so each lifecycle
        // forward is guarded.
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
     * The banner is created only when a network is available and the factory returns one. Its
     * container is emptied first so it holds just this view, and then the wrapper is shown;
     * otherwise adView stays null.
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.other_menu, menu);
        return true;
    }

    /**
     * Consumes the home item without further action, hands rate and share to the application
     * helpers, and leaves any other id to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            return true;
        } else if (id == R.id.action_rate) {
            VideoAllInOneApplication.rateApp(FramePreviewActivity.this);
            return true;
        } else if (id == R.id.action_share) {
            VideoAllInOneApplication.shareApp(FramePreviewActivity.this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Each listener is a static nested class holding this activity, through which it reaches the
     * private pager and frameFiles.
     */
    private void setListeners() {
        pager.setOnPageChangeListener(new PageChangeListener(FramePreviewActivity.this));
        shareLayout.setOnClickListener(new ShareClickListener(FramePreviewActivity.this));
        deleteLayout.setOnClickListener(new DeleteClickListener(FramePreviewActivity.this));
        backArrow.setOnClickListener(new BackClickListener(FramePreviewActivity.this));
        rightArrow.setOnClickListener(new RightArrowClickListener(FramePreviewActivity.this));
        leftArrow.setOnClickListener(new LeftArrowClickListener(FramePreviewActivity.this));
    }

    /**
     * Registered on the pager, but each callback is empty, so a page change triggers nothing
     * beyond the move itself.
     */
    static class PageChangeListener implements ViewPager.OnPageChangeListener {
        FramePreviewActivity activity;

        PageChangeListener(FramePreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    static class LeftArrowClickListener implements View.OnClickListener {
        FramePreviewActivity activity;

        LeftArrowClickListener(FramePreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // On the first page this asks for index -1, which ViewPager clamps to 0, so the click
            // leaves the page unchanged.
            activity.pager.setCurrentItem(activity.pager.getCurrentItem() - 1);
        }
    }

    static class RightArrowClickListener implements View.OnClickListener {
        FramePreviewActivity activity;

        RightArrowClickListener(FramePreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // On the last page this asks for an index equal to the page count, which ViewPager
            // clamps back to the last page.
            activity.pager.setCurrentItem(activity.pager.getCurrentItem() + 1);
        }
    }

    static class BackClickListener implements View.OnClickListener {
        FramePreviewActivity activity;

        BackClickListener(FramePreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }
    }

    static class DeleteClickListener implements View.OnClickListener {
        FramePreviewActivity activity;

        DeleteClickListener(FramePreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Only the file name goes into the dialog text. For "/sdcard/Frames/img_3.jpg",
            // lastIndexOf finds the last slash and substring keeps "img_3.jpg"; a path with no
            // slash gives -1 and keeps the whole string.
            String photoName = activity.frameFiles.get(activity.pager.getCurrentItem());
            int index = photoName.lastIndexOf("/");
            photoName = photoName.substring(index + 1);
            // The index is passed separately because the dialog deletes by index, not by name.
            activity.showDeleteDialog(photoName, activity.pager.getCurrentItem());
        }
    }

    static class ShareClickListener implements View.OnClickListener {
        FramePreviewActivity activity;

        ShareClickListener(FramePreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Shares the full path of the page on screen, not just its name.
            VideoAppUtils.shareImage(activity, activity.frameFiles.get(activity.pager.getCurrentItem()));
        }
    }


    /**
     * Runs FrameLoadTask, which fills frameFiles in the background and then sets up the pager.
     */
    private void loadFrames() {
        FrameLoadTask frameLoader = new FrameLoadTask(this);
        frameLoader.execute("");
    }

    /**
     * Builds a confirmation dialog that an outside touch cannot close; the cross image and the
     * cancel text both just dismiss it. position is fixed when the dialog is built, so it must
     * still be the index of the named file when Delete is pressed.
     */
    @SuppressLint("WrongConstant")
    private void showDeleteDialog(String photoName, final int position) {
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        // Reuses the permission alert layout; its OK text is relabelled below as the delete
        // action.
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        VideoAllInOneTextView messageText = dialog.findViewById(R.id.message_text);
        VideoAllInOneTextView okText = dialog.findViewById(R.id.ok_text);
        okText.setText(getResources().getString(R.string.delete));
        VideoAllInOneTextView cancelText = dialog.findViewById(R.id.cancel_text);
        ImageView cancelImage = dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancelText.setVisibility(View.VISIBLE);
        messageText.setText(getResources().getString(R.string.sure_to_delete) + " " + photoName + " ?");

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then acts only if deleting the file succeeds. On failure the
                // list, the adapter and the other screens stay untouched.
                dialog.dismiss();
                if (VideoAppUtils.deleteImageFile(FramePreviewActivity.this, frameFiles.get(position))) {
                    // matches() needs the whole string to fit the pattern, so these are exact
                    // checks for "false" and "true". The same index is handed on, so it points at
                    // the same frame only if that list is ordered like frameFiles.
                    if (fromSaveFileFragment.matches("false")) {      //Delete the file after exctract frame
                        ExtractedFrameActivity.removeFrame(position);
                    } else if (fromSaveFileFragment.matches("true")) {        //Delete the file after convert video to thumbnail
                        ThumbnailFragment.removeThumbnail(position);

                    }
                    // The entry is removed before setFrames so the adapter receives the shortened
                    // list. Removing index 2 of 5 leaves 4 pages, and the later pages shift down
                    // by one.
                    frameFiles.remove(position);
                    adapter.setFrames(frameFiles);
                    // Deleting the last remaining frame swaps the pager for the empty layout.
                    if (frameFiles.size() != 0) {
                        mainContentLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        mainContentLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Collects the regular files directly inside savePath as absolute paths, skipping subfolders
     * and any file named .nomedia in any letter case. listFiles returns null when the path is not
     * a readable directory, which yields an empty list. The order is whatever listFiles gives, and
     * page indexes and position refer to that order.
     */
    private ArrayList<String> findFrameFiles() {
        ArrayList<String> frameFiles = new ArrayList<>();
        File folder = new File(savePath);
        File[] listOfFiles = folder.listFiles();
        if (listOfFiles != null) {
            for (int i = 0; i < listOfFiles.length; i++) {
                if (listOfFiles[i].isFile() && !listOfFiles[i].getName().equalsIgnoreCase(".nomedia")) {
                    frameFiles.add(listOfFiles[i].getAbsolutePath());
                }
            }
        }
        return frameFiles;
    }

    /**
     * Must run after frameFiles is filled. setCurrentItem follows setAdapter because the pager has
     * no pages to select before it.
     */
    private void setupAdapter() {
        adapter = new CustomPagAdapter(FramePreviewActivity.this, frameFiles);
        pager.setAdapter(adapter);
        pager.setCurrentItem(position);
    }

    /**
     * doInBackground fills frameFiles on a worker thread. onPostExecute then runs on the UI thread
     * and chooses between the pager and the empty layout.
     */
    private class FrameLoadTask extends AsyncTask<String, Void, String> {

        private FramePreviewActivity activity;

        private FrameLoadTask(FramePreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... name) {
            return loadFiles(name);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        protected String loadFiles(String... name) {
            activity.frameFiles = activity.findFrameFiles();
            return "Executed";
        }

        @SuppressLint("WrongConstant")
        protected void showResult(String result) {
            // A null list and an empty list both show the empty layout. Only a non-empty list
            // creates the adapter, so adapter stays null when there are no frames.
            if (activity.frameFiles == null) {
                activity.mainContentLayout.setVisibility(View.GONE);
                activity.noDataLayout.setVisibility(View.VISIBLE);
            } else if (activity.frameFiles.size() != 0) {
                activity.setupAdapter();
                activity.mainContentLayout.setVisibility(View.VISIBLE);
                activity.noDataLayout.setVisibility(View.GONE);
            } else {
                activity.mainContentLayout.setVisibility(View.GONE);
                activity.noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

}
