/*
 * Shows the settings screen: it labels the current language from the selected_lang preference,
 * offers rate and share as rows and as toolbar menu items, opens the contributor and language
 * screens, and attaches a banner ad when a network is available. Each row gets a small static
 * listener that holds the activity and forwards the click to it or to VideoAllInOneApplication.
 * Back, the arrow and the toolbar home button all go through onBackPressed, which starts
 * HomeActivity and clears the task below.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

public class AppSettingActivity extends AppCompatActivity{

    private ImageView back_arrow;
    private LinearLayout share_app,rate_app, setting_layout,contributor_linear;
    private AdView adView;
    private RelativeLayout adLayout;
    private SharedPreferences preferences;
    private VideoAllInOneTextView toolbar_title,language_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The interstitial is shown before the layout is set, as soon as the screen is created.
        VideoAllInOneApplication.showInterstitialAd();
        setContentView(R.layout.activity_setting);
        initViews();
        setListeners();
    }

    private void setListeners() {
        rate_app.setOnClickListener(new RateClickListener(this));
        share_app.setOnClickListener(new ShareClickListener(this));
        back_arrow.setOnClickListener(new BackArrowClickListener(this));
        contributor_linear.setOnClickListener(new ContributorClickListener(this));
        setting_layout.setOnClickListener(new LanguageClickListener(this));
    }

    private void initViews() {
        //get preferences holding the selected language
        preferences= VideoAllInOneApplication.getPreferences(this);
        back_arrow=findViewById(R.id.back_arrow);
        setting_layout=findViewById(R.id.setting_layout);
        share_app=findViewById(R.id.share_app);
        rate_app=findViewById(R.id.rate_app);
        language_txt = findViewById(R.id.language_txt);
        toolbar_title=findViewById(R.id.toolbar_title);
        contributor_linear = findViewById(R.id.contributor_linear);
        toolbar_title.setText(getResources().getString(R.string.setting));
        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The index uses the same 0 to 9 order as BaseChangeLangActivity; a missing preference
        // gives 0, English, and any value outside the range leaves the layout's text unchanged. A
        // language added in one place has to be added in both.
        int selected_lang_position = preferences.getInt("selected_lang", 0);
        if (selected_lang_position == 0){
            language_txt.setText(getResources().getString(R.string.english));
        }
        else if (selected_lang_position == 1){
            language_txt.setText(getResources().getString(R.string.german));
        }

        else if (selected_lang_position == 2){
            language_txt.setText(getResources().getString(R.string.spanish));
        }

        else if (selected_lang_position == 3){
            language_txt.setText(getResources().getString(R.string.french));
        }

        else if (selected_lang_position == 4){
            language_txt.setText(getResources().getString(R.string.indonesian));
        }
        else if (selected_lang_position == 5){
            language_txt.setText(getResources().getString(R.string.italian));
        }
        else if (selected_lang_position == 6){
            language_txt.setText(getResources().getString(R.string.japanese));
        }
        else if (selected_lang_position == 7){
            language_txt.setText(getResources().getString(R.string.korean));
        }
        else if (selected_lang_position == 8){
            language_txt.setText(getResources().getString(R.string.turkish));
        }
        else if (selected_lang_position == 9){
            language_txt.setText(getResources().getString(R.string.arabic));
        }

        loadAd();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.other_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // home is the toolbar up button and goes through onBackPressed like the back arrow;
        // unhandled ids fall through to the superclass.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_rate:
                VideoAllInOneApplication.rateApp(this);
                return true;
            case R.id.action_share:
                VideoAllInOneApplication.shareApp(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // Rather than returning to the screen below, HomeActivity is started and finishAffinity
        // finishes this activity and those below it in the task with the same affinity, so back
        // from settings lands on a new home screen.
        startActivity(new Intent(this,HomeActivity.class));
        finishAffinity();
    }
    @SuppressLint("WrongConstant")
    private void loadAd() { //load ad
        adLayout = findViewById(R.id.addlayout);
        // The banner is added only with a network and a non-null ad; removeAllViews first leaves
        // it as the layout's sole child.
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
    public void onResume() {
        if (adView != null)
            adView.resume();
        super.onResume();
    }

    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }
    @Override
    protected void onDestroy() {

        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }
    /**
     * Rows and menu items call the same rateApp and shareApp, so both paths behave alike.
     */
    static class RateClickListener implements View.OnClickListener{

        final AppSettingActivity activity;
        RateClickListener(AppSettingActivity activity){
            this.activity = activity;
        }
        @Override
        public void onClick(View view) {
            VideoAllInOneApplication.rateApp(activity);
        }
    }

    static class ShareClickListener implements View.OnClickListener{

        final AppSettingActivity activity;
        ShareClickListener(AppSettingActivity activity){
            this.activity = activity;
        }
        @Override
        public void onClick(View view) {
            VideoAllInOneApplication.shareApp(activity);
        }
    }

    static class BackArrowClickListener implements View.OnClickListener{

        final AppSettingActivity activity;
        BackArrowClickListener(AppSettingActivity activity){
            this.activity = activity;
        }
        @Override
        public void onClick(View view) {
          // Goes through onBackPressed so the arrow also resets the task to HomeActivity.
          activity.onBackPressed();
        }
    }

    /**
     * Opens the contributors screen.
     */
    static class ContributorClickListener implements View.OnClickListener{
        final AppSettingActivity activity;
        ContributorClickListener(AppSettingActivity activity){
            this.activity = activity;
        }
        @Override
        public void onClick(View view) {
            activity.startActivity(new Intent(activity, ContributorActivity.class));
        }
    }

    static class LanguageClickListener implements View.OnClickListener{
        final AppSettingActivity activity;
        LanguageClickListener(AppSettingActivity activity){
            this.activity = activity;
        }
        @Override
        public void onClick(View view) {
            //open language settings
            Intent next_Intent = new Intent(activity,LanguageSettingActivity.class);
            // LanguageSettingActivity opens on top of this screen; language_txt is set only in
            // initViews.
            activity.startActivity(next_Intent );
        }
    }

}
