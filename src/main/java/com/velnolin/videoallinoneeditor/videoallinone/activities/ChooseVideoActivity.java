package com.velnolin.videoallinoneeditor.videoallinone.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.adapter.VideosAdapter;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.AddVideoEventListner;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.DeleteVideoEventListner;
import com.velnolin.videoallinoneeditor.videoallinone.loader.VideoMetaLoader;
import com.velnolin.videoallinoneeditor.videoallinone.model.Video;
import com.velnolin.videoallinoneeditor.videoallinone.utils.Constant;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.util.ArrayList;

/**
 * Lists the device's videos for the tool named by From_Where. VideosAdapter opens the tool's screen
 * when a video is tapped; for add music and replace audio the tapped video is returned as the
 * "video" result instead.
 */
public class ChooseVideoActivity extends AppCompatActivity implements AddVideoEventListner, DeleteVideoEventListner {

    /**
     * The tool code the adapter routes on; never null.
     */
    public static String selectedButton = "";
    public static String videoType = "";
    private ArrayList<Video> videos = new ArrayList<>();
    private VideosAdapter videosAdapter;
    private RecyclerView videoList;
    private VideoAllInOneTextView noDataText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_video);
        String fromWhere = getIntent().getStringExtra(Constant.From_Where);
        selectedButton = fromWhere == null ? "" : fromWhere;
        String type = getIntent().getStringExtra("video_type");
        videoType = type == null ? "" : type;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((VideoAllInOneTextView) findViewById(R.id.toolbar_title)).setText(getResources().getString(R.string.choose_video));
        ((ImageView) findViewById(R.id.back_arrow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        noDataText = findViewById(R.id.no_data_text);
        videoList = findViewById(R.id.video_list);
        videoList.setLayoutManager(new LinearLayoutManager(this));
        videosAdapter = new VideosAdapter(videos, this, selectedButton);
        videosAdapter.setAddVideoEventListner(this);
        videosAdapter.setDeleteVideoEventListner(this);
        videoList.setAdapter(videosAdapter);

        ArrayList<Video> allVideos = VideoMetaLoader.getAllVideos(this);
        if (allVideos != null) {
            videos.addAll(allVideos);
        }
        showListOrEmpty();
    }

    private void showListOrEmpty() {
        videosAdapter.notifyDataSetChanged();
        noDataText.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
        videoList.setVisibility(videos.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onVideoAdded(Video video) {
        if (selectedButton.matches(Constant.add_musicButton) || selectedButton.matches(Constant.replace_audioButton)) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("video", video));
            finish();
        }
    }

    @Override
    public void onDeleteVideo(int position) {
        videos.remove(position);
        showListOrEmpty();
    }
}
