/*
 * Shows a three-column grid of 26 editing categories. When the adapter reports a tapped tile, it
 * opens SavedCreationActivity with that position once storage may be read. The adapter calls back
 * through onOutputFormatSelected, and the parsed position is kept in selectedPosition. On API 23
 * and up, the permission answer can arrive later in onRequestPermissionsResult, which reads the
 * same field. A denied permission shows an alert whose dismissal opens the app's system settings
 * page. Toolbar menu items rate or share the app, and a banner ad is attached when a network is
 * present.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.adapter.AdapterForSaveFile;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.OutputFormatEventListner;
import com.velnolin.videoallinoneeditor.videoallinone.model.SaveFileGridModel;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.util.ArrayList;

public class SaveCreationGridActivity extends AppCompatActivity implements OutputFormatEventListner {

    RecyclerView recyclerView;

    VideoAllInOneTextView titleText;
    ImageView backArrow;
    Toolbar toolbar;

    AdapterForSaveFile gridAdapter;
    /**
     * Ties the requestPermissions call to its case in onRequestPermissionsResult; being final with
     * a constant value lets it serve as a switch label.
     */
    final public int permissionRequestCode = 101;
    /**
     * Holds -1 until the first tile is chosen; each later selection overwrites it.
     */
    int selectedPosition = -1;
    RelativeLayout adLayout;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_file_grid);
        // This screen only asks for an interstitial to be shown; it loads none itself.
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            VideoAllInOneApplication.showInterstitialAd();
        }

        // initViews must run first, because populateGridItems and setBackClickListener use the
        // RecyclerView and back arrow it looks up.
        initViews();
        populateGridItems();
        setBackClickListener();
    }

    private void populateGridItems() {
        // List order fixes each tile's place in the grid, filled left to right over 3 columns. For
        // example, the 4th entry (reverse video) starts the second row.
        ArrayList<SaveFileGridModel> saveFileGridModels = new ArrayList<>();
        saveFileGridModels.add(new SaveFileGridModel(getResources().getString(R.string.join), R.drawable.ic_join));
        saveFileGridModels.add(new SaveFileGridModel(getResources().getString(R.string.cut), R.drawable.ic_cut));
        saveFileGridModels.add(new SaveFileGridModel(getResources().getString(R.string.convert), R.drawable.ic_convert));
        saveFileGridModels.add(new SaveFileGridModel(getResources().getString(R.string.reverse_video), R.drawable.ic_reverse));
        saveFileGridModels.add(new SaveFileGridModel(getResources().getString(R.string.omit), R.drawable.ic_omitvideo));
        saveFileGridModels.add(new SaveFileGridModel(getResources().getString(R.string.split), R.drawable.ic_split));
        saveFileGridModels.add(new SaveFileGridModel(getResources().getString(R.string.speed), R.drawable.ic_speed));
        saveFileGridModels.add(new SaveFileGridModel(getResources().getString(R.string.video_to_audio), R.drawable.ic_videotoaudio));
        saveFileGridModels.add(new SaveFileGridModel(getResources().getString(R.string.mute), R.drawable.ic_mute));
        saveFileGridModels.add(new SaveFileGridModel(getResources().getString(R.string.extract_frame), R.drawable.ic_extractframe));
        saveFileGridModels.add(new SaveFileGridModel(getResources().getString(R.string.resize), R.drawable.ic_resize));
        saveFileGridModels.add(new SaveFileGridModel(getResources().getString(R.string.create_gif), R.drawable.ic_gif));
        saveFileGridModels.add(new SaveFileGridModel(getResources().getString(R.string.boomerang), R.drawable.ic_boomerang));
        saveFileGridModels.add(new SaveFileGridModel(getResources().getString(R.string.video_thumbnail), R.drawable.ic_videothumb));
        saveFileGridModels.add(new SaveFileGridModel(getResources().getString(R.string.combine_video), R.drawable.ic_joinvideo));
        saveFileGridModels.add(new SaveFileGridModel(getResources().getString(R.string.rotate_video), R.drawable.ic_rotate));
        saveFileGridModels.add(new SaveFileGridModel(getResources().getString(R.string.mirror_effect), R.drawable.ic_mirroreffect));
        saveFileGridModels.add(new SaveFileGridModel(getResources().getString(R.string.video_effect), R.drawable.ic_video_effect));
        saveFileGridModels.add(new SaveFileGridModel(getResources().getString(R.string.black_white), R.drawable.ic_blackwhite));
        saveFileGridModels.add(new SaveFileGridModel(getResources().getString(R.string.volume), R.drawable.ic_volume));
        saveFileGridModels.add(new SaveFileGridModel(getResources().getString(R.string.add_music), R.drawable.ic_addaudio));
        saveFileGridModels.add(new SaveFileGridModel(getResources().getString(R.string.crop_video), R.drawable.ic_videocrop));
        saveFileGridModels.add(new SaveFileGridModel(getResources().getString(R.string.replace_audio), R.drawable.ic_changeaudio));
        saveFileGridModels.add(new SaveFileGridModel(getResources().getString(R.string.color_overlay), R.drawable.ic_effectcolor));
        saveFileGridModels.add(new SaveFileGridModel(getResources().getString(R.string.watermark), R.drawable.ic_watermark));
        saveFileGridModels.add(new SaveFileGridModel(getResources().getString(R.string.blur_back), R.drawable.ic_blur_mirror));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // setHasFixedSize tells RecyclerView that its own size does not depend on adapter
        // contents; the list is filled once here and not changed afterwards.
        recyclerView.setHasFixedSize(true);
        gridAdapter = new AdapterForSaveFile(this, saveFileGridModels);
        // Registers this activity so tile taps reach onOutputFormatSelected.
        gridAdapter.setEventListener(this);
        recyclerView.setAdapter(gridAdapter);
    }

    private void setBackClickListener() {
        backArrow.setOnClickListener(new GridBackClickListener(this));
    }
    class GridBackClickListener implements View.OnClickListener{
        final SaveCreationGridActivity activity;
        GridBackClickListener(SaveCreationGridActivity activity){
            this.activity=activity;
        }
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    }


    @SuppressLint("WrongConstant")
    private void initAd() {
        // Same banner setup as in RotateVideoPreviewActivity: the banner is built only with a
        // network, and the add_linear holder is shown only when one exists.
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


    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar so the items from onCreateOptionsMenu appear on it.
        setSupportActionBar(toolbar);
        recyclerView = findViewById(R.id.savefilerecycler);
        backArrow = findViewById(R.id.back_arrow);
        titleText = findViewById(R.id.toolbar_title);
        titleText.setText(getResources().getString(R.string.save_file));

        initAd();
    }

    @Override
    public void onResume() {
        // Here the ad hooks run before the super call; they are skipped when no banner was
        // created.
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.other_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home is consumed with no action, so the default up handling never runs for it.
        if (id == android.R.id.home) {
            return true;
        }

        if (id == R.id.action_rate) {
            VideoAllInOneApplication.rateApp(this);
            return true;
        }
        if (id == R.id.action_share) {
            VideoAllInOneApplication.shareApp(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onOutputFormatSelected(String position) {
        // Integer.parseInt throws NumberFormatException for a non-numeric string. For example, "5"
        // stores 5 before the save flow starts.
        selectedPosition = Integer.parseInt(position);
        startSaveFlow();
    }

    @SuppressLint("WrongConstant")
    public void startSaveFlow() {
        // Below API 23 storage permission is granted at install time, so the next screen opens
        // directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openSavedCreations();
        } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Without the permission, the flow waits for onRequestPermissionsResult to continue;
            // selectedPosition keeps the choice in the meantime.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    permissionRequestCode);
        } else {
            openSavedCreations();
        }
    }

    private void openSavedCreations() {
        Intent savedCreationIntent = new Intent(this, SavedCreationActivity.class);
        // Sent as an int. Both callers run only after onOutputFormatSelected has set it, so it is
        // not -1 here.
        savedCreationIntent.putExtra("selected_position", selectedPosition);
        startActivity(savedCreationIntent);
    }

    @Override
    @SuppressLint("ResourceType")

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode: {
                // An empty grantResults, as when the request is interrupted, ends the flow with no
                // screen and no alert.
                if (grantResults.length > 0) {
                    // Only one permission was requested, so grantResults[0] is its answer.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        try {
                            // Exceptions from openSavedCreations are swallowed here; what gets
                            // printed is the grantResults array's default toString.
                            openSavedCreations();
                        } catch (Exception se) {
                            System.out.println(grantResults.toString());
                        }
                    } else {
                        // Denial shows an alert, and SettingsDismissListener runs when that alert
                        // is dismissed.
                        VideoAppUtils.showPermissionAlert(this, getResources().getString(R.string.storage_permission_alert), new SettingsDismissListener(this));
                    }
                }
            }
        }
    }
    class SettingsDismissListener implements DialogInterface.OnDismissListener{
        final SaveCreationGridActivity activity;
        SettingsDismissListener(SaveCreationGridActivity activity){
            this.activity=activity;
        }
        @Override
        public void onDismiss(DialogInterface dialog) {
            // open this app's system settings page so the permission can be granted there
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The "package" scheme with getPackageName() points the settings intent at this app's
            // own details page rather than a general settings list.
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }
}
