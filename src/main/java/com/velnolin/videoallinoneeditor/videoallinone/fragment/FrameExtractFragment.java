/*
 * Lists the entries of the extracted-frames directory, or shows a no-data layout when there are
 * none. onCreateView binds the views and runs FrameLoadTask, which reads the directory on a
 * background thread. Then, on the main thread, the task builds the RecyclerView or shows the empty
 * state. The list and both layouts are static, so all instances share them and they point at
 * whichever view was bound last.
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
import com.velnolin.videoallinoneeditor.videoallinone.utils.Constant;
import com.velnolin.videoallinoneeditor.videoallinone.utils.DividerDecoration;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class FrameExtractFragment extends Fragment {
    View rootView;
    SavedImageAdapter adapter;
    RecyclerView recyclerView;
    static LinearLayout noDataLayout, mainContentLayout;
    /**
     * Replaced by each load; the adapter is built from the list held when setupRecyclerView runs.
     */
    static ArrayList<String> frameFiles = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_fragment, container, false);
        bindViews(rootView);
        new FrameLoadTask(this).execute("");
        return rootView;
    }

    public void bindViews(View view) {
        noDataLayout = view.findViewById(R.id.no_data_layout);
        mainContentLayout = view.findViewById(R.id.main_content_layout);
        recyclerView = view.findViewById(R.id.list_video);
    }

    private class FrameLoadTask extends AsyncTask<String, Void, String> {

        private final FrameExtractFragment fragment;

        private FrameLoadTask(FrameExtractFragment fragment) {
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
            // Empties the previous list, then swaps in a freshly read one.
            frameFiles.clear();
            frameFiles = listFrameFiles();
            return "Executed";
        }

        @SuppressLint("WrongConstant")
        protected void showResult(String s) {
            // listFrameFiles never returns null, so in practice only the size decides between the
            // list and the no-data layout.
            if (frameFiles == null) {
                noDataLayout.setVisibility(View.VISIBLE);
                mainContentLayout.setVisibility(View.GONE);
                return;
            } else if (frameFiles.size() > 0) {
                setupRecyclerView();
                noDataLayout.setVisibility(View.GONE);
                mainContentLayout.setVisibility(View.VISIBLE);
                return;
            }
            noDataLayout.setVisibility(View.VISIBLE);
            mainContentLayout.setVisibility(View.GONE);
        }
    }

    public ArrayList<String> listFrameFiles() {
        ArrayList<String> inFiles = new ArrayList();
        // listFiles gives null when the directory is missing or unreadable, which yields an empty
        // list. Entries come in no guaranteed order and are not filtered, so subfolders are
        // included too.
        File[] files = new File(VideoAppUtils.extractFrameDir).listFiles();
        if (files != null) {
            for (File file : files) {
                inFiles.add(file.getAbsolutePath());
            }
        }
        return inFiles;
    }

    /**
     * Runs only after a non-empty load; a tap on a folder row opens ExtractedFrameActivity on it.
     */
    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerDecoration(getActivity()));
        adapter = new SavedImageAdapter(frameFiles, getActivity(), Constant.extract_frameButton);
        recyclerView.setAdapter(adapter);
    }
}
