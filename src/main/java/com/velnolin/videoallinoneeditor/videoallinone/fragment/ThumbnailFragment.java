/*
 * Shows the saved video thumbnails as a two-column grid and opens a tapped one in
 * FramePreviewActivity. onCreateView binds the views and runs ThumbnailLoadTask, which lists the
 * thumbnail directory in the background and then builds the grid or shows the no-data layout. The
 * layouts, the list and the adapter are static, so the static removeThumbnail can update them from
 * outside after a file is deleted. They refer to the view and list created most recently.
 */
package com.velnolin.videoallinoneeditor.videoallinone.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.activities.FramePreviewActivity;
import com.velnolin.videoallinoneeditor.videoallinone.adapter.ExtractedFrameAdapter;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.FrameClickEventListner;
import com.velnolin.videoallinoneeditor.videoallinone.utils.Constant;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;

import java.io.File;
import java.util.ArrayList;

public class ThumbnailFragment extends Fragment implements FrameClickEventListner {
    View rootView;
    RecyclerView recyclerView;
    static LinearLayout noDataLayout, mainContentLayout;
    /**
     * Static so removeThumbnail can reach it; it stays null until a non-empty load has built the
     * grid.
     */
    static ExtractedFrameAdapter extractedFrameAdapter;
    /**
     * Replaced by each load; its indices are the positions the adapter reports and the ones
     * removeThumbnail removes.
     */
    static ArrayList<String> frameThumbs = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_fragment, container, false);
        bindViews(rootView);
        new ThumbnailLoadTask(this).execute("");
        return rootView;
    }

    public void bindViews(View view) {
        noDataLayout = view.findViewById(R.id.no_data_layout);
        mainContentLayout = view.findViewById(R.id.main_content_layout);
        recyclerView = view.findViewById(R.id.list_video);
    }
    private class ThumbnailLoadTask extends AsyncTask<String, Void, String> {

        private final ThumbnailFragment fragment;

        private ThumbnailLoadTask(ThumbnailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected String doInBackground(String[] params) {
            return loadInBackground(params);
        }

        @Override
        protected void onPostExecute(String s) {
            showResult(s);
        }

        @Override
        protected void onPreExecute() {
        }

        protected String loadInBackground(String... params) {
            // Replaces the list with a new one rather than clearing the old one.
            frameThumbs = listFrameThumbs();
            return "Executed";
        }

        @SuppressLint("WrongConstant")
        protected void showResult(String s) {
            // listFrameThumbs never returns null, so only the size picks between the grid and the
            // no-data layout.
            if (frameThumbs == null) {
                noDataLayout.setVisibility(View.VISIBLE);
                mainContentLayout.setVisibility(View.GONE);
                return;
            } else if (frameThumbs.size() > 0) {
                setupRecyclerView();
                noDataLayout.setVisibility(View.GONE);
                mainContentLayout.setVisibility(View.VISIBLE);
                return;
            }
            noDataLayout.setVisibility(View.VISIBLE);
            mainContentLayout.setVisibility(View.GONE);
        }
    }

    public ArrayList<String> listFrameThumbs() {
        ArrayList<String> inFiles = new ArrayList();
        File[] files = new File(VideoAppUtils.videoThumbnailDir).listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // Keeps regular files only and skips a .nomedia marker in any letter case, so
                // folders and that marker never reach the grid.
                if (files[i].isFile() && !files[i].getName().equalsIgnoreCase(".nomedia")) {
                    inFiles.add(files[i].getAbsolutePath());
                }
            }
        }
        return inFiles;
    }

    private void setupRecyclerView() {

        // Two thumbnails per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setHasFixedSize(true);
        extractedFrameAdapter = new ExtractedFrameAdapter(frameThumbs, getActivity(), Constant.extract_frameButton);
        extractedFrameAdapter.setFrameClickListener(this);
        recyclerView.setAdapter(extractedFrameAdapter);
    }

    @Override
    public void onFrameClick(int position) {
        Intent intent = new Intent(getActivity(), FramePreviewActivity.class);
        // Sends the directory, the source category, the tapped position and a string flag, rather
        // than a single file path.
        intent.putExtra("save_path", VideoAppUtils.videoThumbnailDir);
        intent.putExtra(Constant.From_Where, Constant.video_thumbnailButton);
        intent.putExtra("position", position);
        intent.putExtra("frome_save_file_fragment", "true");
        startActivity(intent);
    }

    public static void openFrame(int position) {
    }

    /**
     * Called by FramePreviewActivity after it deleted the thumbnail file at this position: drops
     * it from the grid and shows the no-data layout once none is left.
     */
    @SuppressLint("WrongConstant")
    public static void removeThumbnail(int position) {
        if (extractedFrameAdapter != null) {
            // position must be in range. For example, removing index 2 of 4 leaves 3, and
            // notifyItemRangeChanged(2, 3) rebinds the rows from 2 on so that later taps report
            // their new positions.
            frameThumbs.remove(position);
            extractedFrameAdapter.notifyItemRemoved(position);
            extractedFrameAdapter.notifyItemRangeChanged(position, frameThumbs.size());
            if (frameThumbs.size() > 0) {
                mainContentLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
            } else {
                mainContentLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
