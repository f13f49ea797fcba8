/*
 * Shows the saved output videos of one editing category as a list, or a no-data layout when there
 * are none. newInstance stores the category in the arguments, and onCreateView reads it back,
 * binds the views and starts VideoLoadTask. The task picks a directory from the category and fills
 * the videos field through VideoMetaLoader on a background thread. Back on the main thread, it
 * either builds the RecyclerView and adapter or shows the no-data layout. Deletions come back from
 * the adapter through onDeleteVideo, which edits the same list and switches between the two
 * layouts.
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
import com.velnolin.videoallinoneeditor.videoallinone.adapter.MyVideosAdapter;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.DeleteVideoEventListner;
import com.velnolin.videoallinoneeditor.videoallinone.loader.VideoMetaLoader;
import com.velnolin.videoallinoneeditor.videoallinone.model.Video;
import com.velnolin.videoallinoneeditor.videoallinone.utils.Constant;
import com.velnolin.videoallinoneeditor.videoallinone.utils.DividerDecoration;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;

import java.util.ArrayList;

public class CommonVideoFragment extends Fragment implements DeleteVideoEventListner {

    
    /**
     * Created only in setupRecyclerView, so it stays null until a load returns at least one video;
     * onDeleteVideo relies on that.
     */
    MyVideosAdapter videoAdapter;
    View rootView;
    RecyclerView videoRecyclerView;
    /**
     * Replaced wholesale by the background load; it starts empty, so a category that matches no
     * branch leaves nothing to show.
     */
    ArrayList<Video> videos = new ArrayList<>();
    LinearLayout noDataLayout, mainContentLayout;
    /**
     * Filled from the arguments in onCreateView and compared against the Constant button values to
     * choose a directory.
     */
    String category = "";

    public CommonVideoFragment() {
    }

    /**
     * The category is kept in the arguments Bundle, so a fragment the system rebuilds through the
     * empty constructor gets it back.
     */
    public static Fragment newInstance(String category) {
        CommonVideoFragment videoFragment = new CommonVideoFragment();
        Bundle arguments = new Bundle();
        arguments.putString("category", category);
        videoFragment.setArguments(arguments);
        return videoFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Expects the Bundle set by newInstance; a fragment created any other way has no arguments
        // to read.
        category = getArguments().getString("category");
        rootView = inflater.inflate(R.layout.layout_fragment, container, false);
        bindViews(rootView);
        // The load starts before the view is returned; its result is applied later in
        // onPostExecute.
        loadVideos();
        return rootView;
    }

    public void bindViews(View view) {
        noDataLayout = view.findViewById(R.id.no_data_layout);
        mainContentLayout = view.findViewById(R.id.main_content_layout);
        videoRecyclerView = view.findViewById(R.id.list_video);
    }

    private void loadVideos() {
        new VideoLoadTask(this).execute("");
    }

    private void setupRecyclerView() {

        // Runs only from showResult, and only when the loaded list is non-empty.
        videoRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        videoRecyclerView.setHasFixedSize(true);
        videoRecyclerView.addItemDecoration(new DividerDecoration(getActivity()));

        videoAdapter = new MyVideosAdapter(videos, getActivity(), Constant.my_creationButton);
        // The adapter reports deletions back here, so the fragment's list and layouts stay in step
        // with it.
        videoAdapter.setDeleteListener(this);
        videoRecyclerView.setAdapter(videoAdapter);
    }

    @Override
    public void onDeleteVideo(int position) {
        if (videoAdapter != null) {
            // position must be a valid index into videos. For example, deleting position 1 of 3
            // leaves 2 videos, and notifyItemRangeChanged(1, 2) then rebinds the rows from index 1
            // so they see their new positions.
            videos.remove(position);
            videoAdapter.notifyItemRemoved(position);
            videoAdapter.notifyItemRangeChanged(position, videos.size());
            // Switches to the no-data layout once the last video is gone.
            if (videos.size() > 0) {
                mainContentLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
            } else {
                mainContentLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private class VideoLoadTask extends AsyncTask<String, Void, String> {

        /**
         * Held so the load can write its list into the fragment's videos field and call back into
         * the fragment.
         */
        private final CommonVideoFragment fragment;

        private VideoLoadTask(CommonVideoFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected String doInBackground(String[] params) {
            // Runs on a background thread; the params are not read by the load.
            return loadInBackground(params);
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread, where the views may be changed.
            showResult(s);
        }

        @Override
        protected void onPreExecute() {
        }

        protected String loadInBackground(String... params) {
            
            // Each test uses String.matches, so the constant acts as a regular expression that
            // must cover the whole category. The first match decides the directory, and if none
            // matches, videos is left as it was.
            if (fragment.category.matches(Constant.joinButton)) {
                fragment.videos = VideoMetaLoader.getVideosByPath(fragment.getActivity(), VideoAppUtils.joinVideoDir);
            } else if (fragment.category.matches(Constant.cutButton)) {
                fragment.videos = VideoMetaLoader.getVideosByPath(fragment.getActivity(), VideoAppUtils.cutVideoDir);
            } else if (fragment.category.matches(Constant.convertButton)) {
                fragment.videos = VideoMetaLoader.getVideosByPath(fragment.getActivity(), VideoAppUtils.convertVideoDir);
            } else if (fragment.category.matches(Constant.omitButton)) {
                fragment.videos = VideoMetaLoader.getVideosByPath(fragment.getActivity(), VideoAppUtils.omitVideoDir);
            } else if (fragment.category.matches(Constant.splitButton)) {
                fragment.videos = VideoMetaLoader.getVideosByPath(fragment.getActivity(), VideoAppUtils.splitVideoDir);
            } else if (fragment.category.matches(Constant.speedButton)) {
                fragment.videos = VideoMetaLoader.getVideosByPath(fragment.getActivity(), VideoAppUtils.speedVideoDir);
            } else if (fragment.category.matches(Constant.video_to_audioButton)) {
                fragment.videos = VideoMetaLoader.getVideosByPath(fragment.getActivity(), VideoAppUtils.videoToAudioDir);
            } else if (fragment.category.matches(Constant.muteButton)) {
                fragment.videos = VideoMetaLoader.getVideosByPath(fragment.getActivity(), VideoAppUtils.muteVideoDir);
            } else if (fragment.category.matches(Constant.resizeButton)) {
                fragment.videos = VideoMetaLoader.getVideosByPath(fragment.getActivity(), VideoAppUtils.resizeVideoDir);
            } else if (fragment.category.matches(Constant.boomerangButton)) {
                fragment.videos = VideoMetaLoader.getVideosByPath(fragment.getActivity(), VideoAppUtils.boomerangDir);
            } else if (fragment.category.matches(Constant.combine_videoButton)) {
                fragment.videos = VideoMetaLoader.getVideosByPath(fragment.getActivity(), VideoAppUtils.combineVideoDir);
            } else if (fragment.category.matches(Constant.rotate_videoButton)) {
                fragment.videos = VideoMetaLoader.getVideosByPath(fragment.getActivity(), VideoAppUtils.rotateVideoDir);
            } else if (fragment.category.matches(Constant.mirror_effectButton)) {
                fragment.videos = VideoMetaLoader.getVideosByPath(fragment.getActivity(), VideoAppUtils.mirrorEffectDir);
            } else if (fragment.category.matches(Constant.reverse_videoButton)) {
                fragment.videos = VideoMetaLoader.getVideosByPath(fragment.getActivity(), VideoAppUtils.reverseVideoDir);
            } else if (fragment.category.matches(Constant.video_effectButton)) {
                fragment.videos = VideoMetaLoader.getVideosByPath(fragment.getActivity(), VideoAppUtils.videoEffectDir);
            } else if (fragment.category.matches(Constant.black_and_whiteButton)) {
                fragment.videos = VideoMetaLoader.getVideosByPath(fragment.getActivity(), VideoAppUtils.blackAndWhiteVideoDir);
            } else if (fragment.category.matches(Constant.volumeButton)) {
                fragment.videos = VideoMetaLoader.getVideosByPath(fragment.getActivity(), VideoAppUtils.videoVolumeDir);
            } else if (fragment.category.matches(Constant.add_musicButton)) {
                fragment.videos = VideoMetaLoader.getVideosByPath(fragment.getActivity(), VideoAppUtils.addMusicDir);
            } else if (fragment.category.matches(Constant.crop_videoButton)) {
                fragment.videos = VideoMetaLoader.getVideosByPath(fragment.getActivity(), VideoAppUtils.cropVideoDir);
            } else if (fragment.category.matches(Constant.replace_audioButton)) {
                fragment.videos = VideoMetaLoader.getVideosByPath(fragment.getActivity(), VideoAppUtils.replaceAudioDir);
            } else if (fragment.category.matches(Constant.reverse_videoButton)) {
                fragment.videos = VideoMetaLoader.getVideosByPath(fragment.getActivity(), VideoAppUtils.reverseVideoDir);
            }  else if (fragment.category.matches(Constant.color_overalyButton)) {
                fragment.videos = VideoMetaLoader.getVideosByPath(fragment.getActivity(), VideoAppUtils.colorOverlayDir);
            }  else if (fragment.category.matches(Constant.video_watermarkButton)) {
                fragment.videos = VideoMetaLoader.getVideosByPath(fragment.getActivity(), VideoAppUtils.watermarkDir);
            } else if (fragment.category.matches(Constant.blurbackgroundButton)) {
                fragment.videos = VideoMetaLoader.getVideosByPath(fragment.getActivity(), VideoAppUtils.blurBackgroundDir);
            }

            // showResult does not read the returned text; the outcome is carried in
            // fragment.videos.
            return "Executed";
        }

        @SuppressLint("WrongConstant")
        protected void showResult(String s) {
            // A null list is handled like an empty one: the no-data layout is shown and no adapter
            // is made.
            if (fragment.videos == null) {
                mainContentLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                return;
            } else if (fragment.videos.size() != 0) {
                // The adapter is built only for a non-empty list, which keeps videoAdapter null on
                // empty results.
                fragment.setupRecyclerView();
                mainContentLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                return;
            }
            mainContentLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }
}
