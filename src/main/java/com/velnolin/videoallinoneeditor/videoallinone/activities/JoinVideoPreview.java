/*
 * Collects the videos to be combined into one layout and hands them to ProgressActivity. The
 * "video_type" extra sets how many videos the layout needs: four, three or two. The add button
 * starts JoinVideoActivity for a result, and each returned Video is kept only if its file
 * extension and first-frame size match the first video in the list. selectedVideos is shared by
 * the adapter, the delete callback and the add and combine checks, so both limits read its current
 * size. A banner ad is shown when the network is available, and it follows the activity's resume,
 * pause and destroy calls.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.adapter.SelectedVideoAdapter;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.DeleteVideoEventListner;
import com.velnolin.videoallinoneeditor.videoallinone.model.Video;
import com.velnolin.videoallinoneeditor.videoallinone.utils.Constant;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneEditText;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.io.IOException;
import java.util.ArrayList;

public class JoinVideoPreview extends AppCompatActivity implements DeleteVideoEventListner {
    private ImageView backArrow;
    private VideoAllInOneTextView toolbarTitle, addedText;
    private RecyclerView videoRecycler;
    private Bundle intentExtras;
    /**
     * The list order is kept. Index 0 is the reference video: every later addition must match its
     * extension and frame size.
     */
    private ArrayList<Video> selectedVideos = new ArrayList<>();
    private SelectedVideoAdapter selectedVideoAdapter;
    private LinearLayout addVideoLayout;
    private RelativeLayout cancelLayout, combineVideoLayout;
    /**
     * Read once in onCreate. It stays null when the intent carries no extras.
     */
    private String videoType;
    private int pickVideoRequestCode = 741;
    private AdView adView;
    private RelativeLayout adLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoAllInOneApplication.showFullScreenAd();
        setContentView(R.layout.activity_combine_video_preview);
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            videoType = intentExtras.getString("video_type");
        }
        // initViews must run first, because setupRecycler and setClickListeners use the view
        // fields it assigns and would otherwise dereference null.
        initViews();
        setupRecycler();
        setClickListeners();
        if (VideoAllInOneApplication.isNetworkAvailable(JoinVideoPreview.this))
            VideoAllInOneApplication.loadFullScreenAd(this);
    }

    private void setClickListeners() {
        combineVideoLayout.setOnClickListener(new CombineClickListener());
        cancelLayout.setOnClickListener(new CancelClickListener());
        backArrow.setOnClickListener(new BackClickListener());
        addVideoLayout.setOnClickListener(new AddVideoClickListener());
    }

    /**
     * Asks for the output file name, prefilled with a timestamped name built from the app name. An
     * empty name keeps the dialog open and shows the error text. Any other name closes the dialog
     * and starts processing.
     */
    private void showFileNameDialog() {
        final Dialog dialog = new Dialog(JoinVideoPreview.this, R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        // The window size is set after setContentView, so the dialog fills the screen width and
        // only wraps its height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final VideoAllInOneEditText file_name = dialog.findViewById(R.id.file_name);
        VideoAllInOneTextView okBtn = dialog.findViewById(R.id.ok_btn);
        VideoAllInOneTextView cancelBtn = dialog.findViewById(R.id.cancel_btn);
        final VideoAllInOneTextView errorMessageText = dialog.findViewById(R.id.error_message_text);
        file_name.setText(VideoAppUtils.buildTimestampedName(getResources().getString(R.string.app_name)));
        ImageView image = dialog.findViewById(R.id.convert_image);
        image.setImageResource(R.drawable.ic_joinvideo);
        ImageView cancelImage = dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                String input = file_name.getText().toString();
                if (input.isEmpty()) {
                    errorMessageText.setVisibility(View.VISIBLE);
                    VideoAppUtils.clearTextViewOnChange(file_name, errorMessageText);
                } else {
                    dialog.dismiss();
                    startProgressActivity(input);
                }

            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Passes the current list in its order, the chosen name and the layout type. It also sets the
     * From_Where marker to combine_videoButton, so the receiver can tell which screen started it.
     */
    private void startProgressActivity(String input) {
        Intent intent = new Intent(JoinVideoPreview.this, ProgressActivity.class);
        intent.putExtra("selected_video_list", selectedVideos);
        intent.putExtra("file_name", input);
        intent.putExtra("video_type", videoType);
        intent.putExtra(Constant.From_Where, Constant.combine_videoButton);
        startActivity(intent);
    }

    /**
     * An empty list accepts any file. Otherwise only the extensions are compared, so "a.mp4"
     * against "b.mp4" passes and "a.mp4" against "b.mkv" fails.
     */
    private boolean isCompatibleVideo(String fileName) {
        return selectedVideos.size() == 0 || VideoAppUtils.getFileExtension(selectedVideos.get(0).imagepath).equals(VideoAppUtils.getFileExtension(fileName));
    }

    public void setupRecycler() {
        videoRecycler.setLayoutManager(new LinearLayoutManager(this));
        videoRecycler.setHasFixedSize(true);
        // The adapter is built over the same list object, so it sees later additions and removals
        // once updateVideos is called.
        selectedVideoAdapter = new SelectedVideoAdapter(selectedVideos, this, Constant.combine_videoButton);
        videoRecycler.setAdapter(selectedVideoAdapter);
        // Registering this activity routes deletions from the list rows back to onDeleteVideo.
        selectedVideoAdapter.setEventListener(this);
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results from the picker started with pickVideoRequestCode 741 are handled; anything
        // else is passed to super only.
        if (resultCode == RESULT_OK && requestCode == pickVideoRequestCode) {
            Video video = intent.getParcelableExtra("video");
            if (video != null) {
                // The first video is accepted without checks and becomes the reference for all
                // later ones.
                if (selectedVideos.size() == 0) {
                    selectedVideos.add(video);
                } else {
                    if (!isCompatibleVideo(video.imagepath)) {
                        VideoAppUtils.showCustomToast(JoinVideoPreview.this, getResources().getString(R.string.formate_not_match));
                    } else {
                        // Both frame sizes are recomputed on every addition by decoding a frame,
                        // not cached from earlier additions.
                        String res1 = getResolution(selectedVideos.get(0));
                        String res2 = getResolution(video);
                        // A frame size that could not be read gives the resolution error message.
                        if (res1 == null || res2 == null) {
                            VideoAppUtils.showCustomToast(JoinVideoPreview.this, getResources().getString(R.string.resolution_error));
                        } else if (!res1.equals(res2)) {
                            VideoAppUtils.showCustomToast(JoinVideoPreview.this, getResources().getString(R.string.resolution_alert));
                        } else {
                            selectedVideos.add(video);
                        }
                    }
                }

                // The list is refreshed even when the new video was rejected. addedText is visible
                // whenever at least one video is held.
                if (selectedVideos.size() > 0) {
                    selectedVideoAdapter.updateVideos(selectedVideos, JoinVideoPreview.this);
                    addedText.setVisibility(View.VISIBLE);
                } else {
                    addedText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Reads the size from the decoded default frame's bitmap rather than from metadata keys. The
     * retriever is released before the result is built.
     */
    private String getResolution(Video video) {
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        metaRetriever.setDataSource(video.getPaths());
        Bitmap frame = metaRetriever.getFrameAtTime();
        try {
            metaRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A frame that cannot be decoded gives null, which the caller shows as the resolution
        // error.
        if (frame == null) {
            return null;
        }
        int height = frame.getHeight();
        int width = frame.getWidth();
        // Width comes first: a frame 1280 wide and 720 high gives "1280x720".
        String resolution = width + "x" + height;
        return resolution;
    }

    private void initViews() {
        videoRecycler = findViewById(R.id.video_recycler);
        toolbarTitle = findViewById(R.id.toolbar_title);
        addedText = findViewById(R.id.added_text);
        backArrow = findViewById(R.id.back_arrow);
        addVideoLayout = findViewById(R.id.add_video);
        cancelLayout = findViewById(R.id.cancel_layout);
        combineVideoLayout = findViewById(R.id.combine_video);
        toolbarTitle.setText(getResources().getString(R.string.combine_video));
        loadAds();
    }

    /**
     * The add_linear container is made visible only when a banner was created. removeAllViews
     * keeps adLayout from holding more than one banner.
     */
    @SuppressLint("WrongConstant")
    private void loadAds() {
        adLayout = findViewById(R.id.addlayout);
        if (VideoAllInOneApplication.isNetworkAvailable(JoinVideoPreview.this)) {
            adView = VideoAllInOneApplication.createBannerAd(JoinVideoPreview.this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.removeAllViews();
                adLayout.addView(adView);
            }
        }
    }

    /**
     * adView stays null when offline or when no banner was created, so each lifecycle forward is
     * guarded.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) adView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) adView.destroy();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onDeleteVideo(int position) {
        // Removal shifts later entries down. If index 0 is removed, the next video becomes the
        // reference for extension and size checks.
        selectedVideos.remove(position);
        if (selectedVideos.size() > 0) {
            selectedVideoAdapter.updateVideos(selectedVideos, JoinVideoPreview.this);
            addedText.setVisibility(View.VISIBLE);
        } else {
            addedText.setVisibility(View.GONE);
        }

    }

    /**
     * Opens the picker only while the list is below the layout's count. Types that match no branch
     * do nothing.
     */
    class AddVideoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The six types in this group share a limit of four. For example, with type "4" and
            // four videos held, the toast shows instead of the picker.
            if (videoType.equals("4") || videoType.equals(Constant.Four_Combine_1) || videoType.equals(Constant.Four_Combine_2) || videoType.equals(Constant.Four_Combine_3) || videoType.equals(Constant.Four_Combine_4) || videoType.equals(Constant.Four_Combine_5)) {
                if (selectedVideos.size() >= 4) {
                    VideoAppUtils.showCustomToast(JoinVideoPreview.this, getResources().getString(R.string.video_alert_4));
                } else {
                    startActivityForResult(new Intent(getApplicationContext(), JoinVideoActivity.class), pickVideoRequestCode);
                }
            } else if (videoType.equals("3") || videoType.equals("2_top_1_bottom") || videoType.equals("1_left_2_right") || videoType.equals("2_left_1_right")) {
                if (selectedVideos.size() >= 3) {
                    VideoAppUtils.showCustomToast(JoinVideoPreview.this, getResources().getString(R.string.video_alert_3));
                    return;
                }

                startActivityForResult(new Intent(JoinVideoPreview.this, JoinVideoActivity.class), pickVideoRequestCode);

            } else if (videoType.equals("2horizontal")) {
                if (selectedVideos.size() >= 2) {
                    VideoAppUtils.showCustomToast(JoinVideoPreview.this, getResources().getString(R.string.video_alert_2));
                    return;
                }

                startActivityForResult(new Intent(JoinVideoPreview.this, JoinVideoActivity.class), pickVideoRequestCode);

            } else if (videoType.equals("2vertical")) {
                if (selectedVideos.size() >= 2) {
                    VideoAppUtils.showCustomToast(JoinVideoPreview.this, getResources().getString(R.string.video_alert_2));
                    return;
                }

                startActivityForResult(new Intent(JoinVideoPreview.this, JoinVideoActivity.class), pickVideoRequestCode);

            }
        }
    }

    /**
     * Opens the file name dialog only when the list has reached the layout's count. Because adding
     * stops at that same count, combining always uses exactly four, three or two videos.
     */
    class CombineClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // With type "4" and three videos held, the required_alert_4 toast shows and nothing is
            // combined.
            if (videoType.equals("4") || videoType.equals(Constant.Four_Combine_1) || videoType.equals(Constant.Four_Combine_2) || videoType.equals(Constant.Four_Combine_3) || videoType.equals(Constant.Four_Combine_4) || videoType.equals(Constant.Four_Combine_5)) {
                if (selectedVideos.size() < 4) {
                    VideoAppUtils.showCustomToast(JoinVideoPreview.this, getResources().getString(R.string.required_alert_4));
                } else {
                    showFileNameDialog();
                }
            } else if (videoType.equals("3") || videoType.equals("2_top_1_bottom") || videoType.equals("1_left_2_right") || videoType.equals("2_left_1_right")) {
                if (selectedVideos.size() < 3) {
                    VideoAppUtils.showCustomToast(JoinVideoPreview.this, getResources().getString(R.string.required_alert_3));
                    return;
                }

                showFileNameDialog();
            } else if (videoType.equals("2horizontal")) {
                if (selectedVideos.size() < 2) {
                    VideoAppUtils.showCustomToast(JoinVideoPreview.this, getResources().getString(R.string.min_video_error_join));
                    return;
                }
                showFileNameDialog();
            } else if (videoType.equals("2vertical")) {
                if (selectedVideos.size() < 2) {
                    VideoAppUtils.showCustomToast(JoinVideoPreview.this, getResources().getString(R.string.min_video_error_join));
                    return;
                }
                showFileNameDialog();
            }
        }
    }

    /**
     * Cancel and the back arrow both go through onBackPressed, so they behave like the system back
     * action.
     */
    class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }
}
