/*
 * Lists the files in the GIF output directory and lets the user delete them from the list.
 * onCreateView binds the views and runs GifLoadTask, which reads the directory in the background
 * and then builds the RecyclerView or shows the no-data layout. The adapter reports deletions
 * through onDeleteVideo, which removes the path from the shared list and switches layouts when the
 * list empties. The layouts and list are static, so they refer to the views bound last.
 */
package com.velnolin.videoallinoneeditor.videoallinone.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.adapter.SavedImageAdapter;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.DeleteVideoEventListner;
import com.velnolin.videoallinoneeditor.videoallinone.utils.Constant;
import com.velnolin.videoallinoneeditor.videoallinone.utils.DividerDecoration;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class GIFFragment extends Fragment implements DeleteVideoEventListner {
    View rootView;
    SavedImageAdapter adapter;
    RecyclerView recyclerView;
    static LinearLayout noDataLayout, mainContentLayout;
    /**
     * Static and shared by all instances; each load replaces it, and deletions remove from it by
     * index.
     */
    static ArrayList<String> gifFiles = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_fragment, container, false);
        bindViews(rootView);
        new GifLoadTask(this).execute("");
        return rootView;
    }

    public void bindViews(View view) {
        noDataLayout = view.findViewById(R.id.no_data_layout);
        mainContentLayout = view.findViewById(R.id.main_content_layout);
        recyclerView = view.findViewById(R.id.list_video);
    }

    private class GifLoadTask extends AsyncTask<String, Void, String> {

        private final GIFFragment fragment;

        private GifLoadTask(GIFFragment fragment) {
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
            // Empties the old list, then replaces it with the new directory listing.
            gifFiles.clear();
            gifFiles = listGifFiles();
            return "Executed";
        }

        @SuppressLint("WrongConstant")
        protected void showResult(String s) {
            // listGifFiles never returns null; an empty directory reaches the final branch
            // instead.
            if (gifFiles == null) {
                noDataLayout.setVisibility(View.VISIBLE);
                mainContentLayout.setVisibility(View.GONE);
                return;
            } else if (gifFiles.size() > 0) {
                setupRecyclerView();
                noDataLayout.setVisibility(View.GONE);
                mainContentLayout.setVisibility(View.VISIBLE);
                return;
            }
            noDataLayout.setVisibility(View.VISIBLE);
            mainContentLayout.setVisibility(View.GONE);
        }
    }

    public ArrayList<String> listGifFiles() {
        ArrayList<String> inFiles = new ArrayList();
        // A missing directory makes listFiles return null, giving an empty list; every entry is
        // kept, in no guaranteed order.
        File[] files = new File(VideoAppUtils.createGifDir).listFiles();
        if (files != null) {
            for (File file : files) {

                inFiles.add(file.getAbsolutePath());
            }
        }
        return inFiles;
    }

    private void setupRecyclerView() {

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerDecoration(getActivity()));
        adapter = new SavedImageAdapter(gifFiles, getActivity(), Constant.create_gifButton);
        // Registers this fragment so that a deletion in the adapter reaches onDeleteVideo.
        adapter.setDeleteListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onDeleteVideo(int position) {
        // adapter is set only after a non-empty load, so a call before that does nothing.
        if (adapter != null) {
            // position must be in range. For example, deleting index 0 of 2 leaves 1, and
            // notifyItemRangeChanged(0, 1) rebinds the remaining row at its new position.
            gifFiles.remove(position);
            adapter.notifyItemRemoved(position);
            adapter.notifyItemRangeChanged(position, gifFiles.size());
            if (gifFiles.size() > 0) {
                mainContentLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
            } else {
                mainContentLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
