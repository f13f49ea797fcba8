package com.velnolin.videoallinoneeditor.videoallinone.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.adapter.AdapterForCombineVideoList;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.AddVideoEventListner;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.DeleteVideoEventListner;
import com.velnolin.videoallinoneeditor.videoallinone.loader.VideoMetaLoader;
import com.velnolin.videoallinoneeditor.videoallinone.model.Video;
import com.velnolin.videoallinoneeditor.videoallinone.utils.DividerDecoration;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.util.ArrayList;

/**
 * Picks one clip for a cell of a combine layout: JoinVideoPreview starts it for a result, the
 * device's videos are listed with AdapterForCombineVideoList, and a tapped row comes back as the
 * "video" extra with RESULT_OK. JoinVideoPreview checks format and resolution itself.
 */
public class JoinVideoActivity extends AppCompatActivity implements AddVideoEventListner, DeleteVideoEventListner {
    private ArrayList<Video> videos;
    private AdapterForCombineVideoList videoAdapter;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_video);
        ((VideoAllInOneTextView) findViewById(R.id.toolbar_title)).setText(R.string.choose_video);
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        videos = VideoMetaLoader.getAllVideos(this);
        RecyclerView videoList = findViewById(R.id.video_list);
        videoList.setLayoutManager(new LinearLayoutManager(this));
        videoList.addItemDecoration(new DividerDecoration(this));
        videoAdapter = new AdapterForCombineVideoList(videos, this, VideoAppUtils.combineVideoDir);
        videoAdapter.setAddListener(this);
        videoAdapter.setDeleteListener(this);
        videoList.setAdapter(videoAdapter);
        findViewById(R.id.no_data_text).setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
        setupAd();
    }

    @Override
    public void onVideoAdded(Video video) {
        setResult(RESULT_OK, new Intent().putExtra("video", video));
        finish();
    }

    /** A video deleted from the device through a row's menu leaves the list. */
    @Override
    public void onDeleteVideo(int position) {
        videos.remove(position);
        videoAdapter.setVideos(videos);
        findViewById(R.id.no_data_text).setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void setupAd() {
        RelativeLayout adLayout = findViewById(R.id.addlayout);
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
        if (adView != null) adView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) adView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) adView.destroy();
    }
}
