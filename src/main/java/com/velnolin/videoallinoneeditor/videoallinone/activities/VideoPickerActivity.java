/*
 * Lets the user pick device videos to join and starts the join. onCreate binds all device videos
 * to the upper list and the activity-owned selectedVideos list to the lower one. The activity
 * listens for adds from the upper list and removals from the lower list, and an inner listener
 * handles videos deleted from the device. Every change to selectedVideos is followed by
 * updateVideos and a recount, so both lists stay in step. The join button needs two picks before
 * the name dialog sends them to ProgressActivity, and a banner ad follows the activity's
 * lifecycle.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.adapter.AdapterForCombineVideoList;
import com.velnolin.videoallinoneeditor.videoallinone.adapter.SelectedVideoAdapter;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.AddVideoEventListner;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.DeleteVideoEventListner;
import com.velnolin.videoallinoneeditor.videoallinone.loader.VideoMetaLoader;
import com.velnolin.videoallinoneeditor.videoallinone.model.Video;
import com.velnolin.videoallinoneeditor.videoallinone.utils.Constant;
import com.velnolin.videoallinoneeditor.videoallinone.utils.DividerDecoration;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneEditText;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.util.ArrayList;

/**
 * Join's picker, opened from Home with From_Where = joinButton. The device's videos are listed
 * with AdapterForCombineVideoList; a tap adds that clip to the picked list below it
 * (SelectedVideoAdapter, whose cancel removes it again). Join needs at least two clips, asks a
 * file name in the save dialog and hands the clips in their picked order to ProgressActivity.
 */
public class VideoPickerActivity extends AppCompatActivity implements AddVideoEventListner, DeleteVideoEventListner {
    /**
     * Rows of the upper list in the same order as its adapter, since DeviceVideoDeleteListener
     * removes from it by the position that adapter reports.
     */
    private ArrayList<Video> videos;
    /**
     * Picked clips in tap order, and that order is what ProgressActivity receives. onVideoAdded
     * does not check for repeats, so tapping the same row twice puts the clip in twice.
     */
    private ArrayList<Video> selectedVideos = new ArrayList<>();
    private AdapterForCombineVideoList videoAdapter;
    private SelectedVideoAdapter selectedVideoAdapter;
    private VideoAllInOneTextView selectedCountText;
    /**
     * Keeps the join tag unless the intent carries a non-null From_Where, and is then handed to
     * SelectedVideoAdapter.
     */
    private String fromWhere = Constant.joinButton;
    /**
     * Stays null unless setupAd built a banner, which is why every lifecycle method checks it
     * before use.
     */
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_picker);
        // Guards against a missing extra, which would otherwise overwrite the default with null.
        if (getIntent().getStringExtra(Constant.From_Where) != null) {
            fromWhere = getIntent().getStringExtra(Constant.From_Where);
        }
        ((VideoAllInOneTextView) findViewById(R.id.toolbar_title)).setText(R.string.join_video);
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Home asked for the storage permission before opening this screen.
        videos = VideoMetaLoader.getAllVideos(this);
        RecyclerView videoList = findViewById(R.id.video_list);
        videoList.setLayoutManager(new LinearLayoutManager(this));
        videoList.addItemDecoration(new DividerDecoration(this));
        // The adapter gets the same videos list object, so removals here and its setVideos call
        // refer to one list.
        videoAdapter = new AdapterForCombineVideoList(videos, this, VideoAppUtils.joinVideoDir);
        videoAdapter.setAddListener(this);
        // The device list needs its own delete listener because the activity's onDeleteVideo takes
        // positions in selectedVideos, not in videos.
        videoAdapter.setDeleteListener(new DeviceVideoDeleteListener());
        videoList.setAdapter(videoAdapter);
        // The empty-list text shows only when no video was found, and the device delete listener
        // re-evaluates it after each removal.
        findViewById(R.id.no_data_text).setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);

        RecyclerView selectedList = findViewById(R.id.selected_list);
        selectedList.setLayoutManager(new LinearLayoutManager(this));
        selectedVideoAdapter = new SelectedVideoAdapter(selectedVideos, this, fromWhere);
        selectedVideoAdapter.setEventListener(this);
        selectedList.setAdapter(selectedVideoAdapter);
        selectedCountText = findViewById(R.id.selected_count);
        // Shows the count for the still-empty list, so the label reads zero before any tap.
        showSelectedCount();

        findViewById(R.id.join_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With one clip picked the error toast appears; with two or more the name dialog
                // opens.
                if (selectedVideos.size() < 2) {
                    VideoAppUtils.showCustomToast(VideoPickerActivity.this, getResources().getString(R.string.min_video_error_join));
                } else {
                    showFileNameDialog();
                }
            }
        });
        setupAd();
    }

    /** A tapped row of the device's videos joins the picked list. */
    @Override
    public void onVideoAdded(Video video) {
        selectedVideos.add(video);
        // The adapter is refreshed with the same list, so the new clip shows as the last row.
        selectedVideoAdapter.updateVideos(selectedVideos, this);
        showSelectedCount();
    }

    /** The cancel of a picked clip takes it off the picked list. */
    @Override
    public void onDeleteVideo(int position) {
        // Position is an index into selectedVideos as reported by SelectedVideoAdapter; an index
        // outside the list throws IndexOutOfBoundsException.
        selectedVideos.remove(position);
        selectedVideoAdapter.updateVideos(selectedVideos, this);
        showSelectedCount();
    }

    /**
     * Fills the count placeholder of the selected_videos string with the current list size, for
     * example 3 picks give that string with 3.
     */
    private void showSelectedCount() {
        selectedCountText.setText(getResources().getString(R.string.selected_videos, selectedVideos.size()));
    }

    /** A video deleted from the device through a row's menu leaves both lists. */
    class DeviceVideoDeleteListener implements DeleteVideoEventListner {
        @Override
        public void onDeleteVideo(int position) {
            // ArrayList.remove(int) returns the removed Video, which is then looked up in the
            // picked list.
            Video deleted = videos.remove(position);
            videoAdapter.setVideos(videos);
            findViewById(R.id.no_data_text).setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
            // ArrayList.remove(Object) drops only the first equal entry and returns false when
            // none matches. Then the picked list and its count are left alone, and a clip picked
            // twice keeps one copy.
            if (selectedVideos.remove(deleted)) {
                selectedVideoAdapter.updateVideos(selectedVideos, VideoPickerActivity.this);
                showSelectedCount();
            }
        }
    }

    /**
     * Builds the save dialog each time the join button passes the two-clip check, prefilled with a
     * name built from the app name.
     */
    private void showFileNameDialog() {
        final Dialog dialog = new Dialog(VideoPickerActivity.this, R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        // Widens the dialog to the screen width, because the theme alone would keep it wrap-sized.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final VideoAllInOneEditText fileName = dialog.findViewById(R.id.file_name);
        VideoAllInOneTextView okBtn = dialog.findViewById(R.id.ok_btn);
        VideoAllInOneTextView cancelBtn = dialog.findViewById(R.id.cancel_btn);
        final VideoAllInOneTextView errorMessageText = dialog.findViewById(R.id.error_message_text);
        fileName.setText(VideoAppUtils.buildTimestampedName(getResources().getString(R.string.app_name)));
        ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_joinvideo);
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        // The cancel icon and the cancel button share one listener that only dismisses, so nothing
        // is started.
        dialog.findViewById(R.id.cancel_image).setOnClickListener(dismiss);
        cancelBtn.setOnClickListener(dismiss);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String input = fileName.getText().toString();
                // Only an empty field is refused, so a name of spaces passes. Refusal shows the
                // error text and keeps the dialog open.
                if (input.isEmpty()) {
                    errorMessageText.setVisibility(View.VISIBLE);
                    VideoAppUtils.clearTextViewOnChange(fileName, errorMessageText);
                } else {
                    // The dialog is closed before the next screen starts, so it is not left over
                    // this activity.
                    dialog.dismiss();
                    Intent intent = new Intent(VideoPickerActivity.this, ProgressActivity.class);
                    // The picked list is written into the intent, which compiles only because
                    // Video is Parcelable.
                    intent.putParcelableArrayListExtra("video_list", selectedVideos);
                    intent.putExtra("file_name", input);
                    // The tag is always the join constant, whatever fromWhere holds.
                    intent.putExtra(Constant.From_Where, Constant.joinButton);
                    startActivity(intent);
                }
            }
        });
        dialog.show();
    }

    private void setupAd() {
        RelativeLayout adLayout = findViewById(R.id.addlayout);
        // No banner is requested when the network is unavailable, which leaves adView null.
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            adView = VideoAllInOneApplication.createBannerAd(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                // Existing children of the ad container are cleared so only the new banner is
                // shown.
                adLayout.removeAllViews();
                adLayout.addView(adView);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is resumed and paused with the activity so it does not keep refreshing while
        // hidden.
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
        // Destroying the banner with the activity releases it once the screen is gone.
        if (adView != null) adView.destroy();
    }
}
