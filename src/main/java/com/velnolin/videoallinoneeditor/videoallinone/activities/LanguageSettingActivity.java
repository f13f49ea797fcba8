/*
 * Shows a fixed list of ten languages and stores the chosen index in shared preferences, then
 * relaunches itself without a transition. Choosing a language also sets the "is_update" flag.
 * While that flag is set, the back action starts HomeActivity and clears the task instead of
 * simply going back. A localized message turns one word into a link that opens an email chooser
 * for translation help. A banner ad is shown when the network is available and follows the
 * activity lifecycle.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.adapter.LanguageAdapter;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.util.ArrayList;

public class LanguageSettingActivity extends BaseChangeLangActivity {

    private ImageView backArrow;
    private RecyclerView languageList;
    private VideoAllInOneTextView languageMsg, toolbarTitle;
    /**
     * Holds "selected_lang", the list index of the chosen language, and "is_update", which records
     * that a language was chosen since the last back action.
     */
    private SharedPreferences preferences;
    private AdView adView;
    private RelativeLayout adLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_languages);


        initViews();
        setupLanguageList();
        setClickListeners();

        // Runs after initViews, because it needs languageMsg to be assigned.
        applyLanguage();
    }

    /**
     * Finds the localized link word inside the message. For example, "Tap here to help" with the
     * word "here" gives a start of 4 and an end of 8.
     */
    public void applyLanguage() {

        String value = getResources().getString(R.string.language_msg);
        String search = getResources().getString(R.string.here);
        int startIndex = value.indexOf(search);
        int endIndex = startIndex + search.length();
        // Without LinkMovementMethod the ClickableSpan would be drawn but never receive taps.
        languageMsg.setMovementMethod(LinkMovementMethod.getInstance());
        // Setting the text as SPANNABLE is what makes the Spannable cast further down valid.
        languageMsg.setText(value, TextView.BufferType.SPANNABLE);
        languageMsg.setLinkTextColor(Color.parseColor("#f66b1c"));
        // A transparent highlight hides the background flash when the link is tapped.
        languageMsg.setHighlightColor(Color.TRANSPARENT);
        // Only link the word when the localized message actually contains it
        if (startIndex >= 0) {
            Spannable spans = (Spannable) languageMsg.getText();
            // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the word does not join the
            // link.
            spans.setSpan(new FeedbackEmailSpan(LanguageSettingActivity.this), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

    }

    @SuppressLint("WrongConstant")
    public void onLanguageSelected(int position) {
        preferences.edit().putBoolean("is_update", true).apply();
        preferences.edit().putInt("selected_lang", position).apply();
        // Relaunches this screen with its own intent, with animations turned off, and finishes the
        // old instance.
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }


    /**
     * Uses ACTION_SENDTO with a mailto URI, so only email apps are offered in the chooser. The
     * subject joins the app name and the translate string.
     */
    class FeedbackEmailSpan extends ClickableSpan {

        final LanguageSettingActivity activity;

        FeedbackEmailSpan(LanguageSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View widget) {
            Intent email = new Intent(Intent.ACTION_SENDTO, Uri
                    .fromParts("mailto", "translations@mail.example", null));
            email.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name) + " " + activity.getResources().getString(R.string.translate));
            email.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.translate_msg));
            activity.startActivity(Intent.createChooser(email, activity.getResources().getString(R.string.choose_client)));
        }
    }

    private void setClickListeners() {
        backArrow.setOnClickListener(new LanguageBackClickListener(this));
    }

    private void initViews() {
        preferences = VideoAllInOneApplication.getPreferences(this);
        backArrow = findViewById(R.id.back_arrow);
        languageList = findViewById(R.id.language_list);
        languageMsg = findViewById(R.id.language_msg);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.change_language));
        loadAds();
    }

    @Override
    public void onBackPressed() {
        // The flag is cleared before leaving, so the next back press behaves normally.
        // finishAffinity then closes this activity and those below it in its task, after starting
        // a fresh HomeActivity.
        boolean update = preferences.getBoolean("is_update", false);
        if (update) {
            preferences.edit().putBoolean("is_update", false).apply();
            startActivity(new Intent(LanguageSettingActivity.this, HomeActivity.class));
            this.finishAffinity();
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("WrongConstant")
    private void loadAds() {
        // The add_linear container is shown only when a banner exists. removeAllViews keeps
        // adLayout from holding more than one banner.
        adLayout = findViewById(R.id.addlayout);
        if (VideoAllInOneApplication.isNetworkAvailable(LanguageSettingActivity.this)) {
            adView = VideoAllInOneApplication.createBannerAd(LanguageSettingActivity.this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.removeAllViews();
                adLayout.addView(adView);
            }
        }
    }

    private void setupLanguageList() {
        languageList.setLayoutManager(new GridLayoutManager(this, 1));
        // The order of this list defines the stored index, so reordering or inserting entries
        // changes which language a saved "selected_lang" value refers to.
        ArrayList<String> languages = new ArrayList<>();
        languages.add(getResources().getString(R.string.english));
        languages.add(getResources().getString(R.string.german));
        languages.add(getResources().getString(R.string.spanish));
        languages.add(getResources().getString(R.string.french));
        languages.add(getResources().getString(R.string.indonesian));
        languages.add(getResources().getString(R.string.italian));
        languages.add(getResources().getString(R.string.japanese));
        languages.add(getResources().getString(R.string.korean));
        languages.add(getResources().getString(R.string.turkish));
        languages.add(getResources().getString(R.string.arabic));

        LanguageAdapter languageAdapter = new LanguageAdapter(LanguageSettingActivity.this, languages);
        // Defaults to 0, the first entry, when nothing has been chosen yet.
        int selectedLang = preferences.getInt("selected_lang", 0);
        languageAdapter.setSelectedPosition(selectedLang);
        languageList.setAdapter(languageAdapter);

    }


    /**
     * adView is null when offline or when no banner was created, so each forward is guarded.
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

    /**
     * Sends the toolbar arrow through the overridden onBackPressed, so it also honors the
     * "is_update" flag.
     */
    class LanguageBackClickListener implements View.OnClickListener {

        final LanguageSettingActivity activity;

        LanguageBackClickListener(LanguageSettingActivity activity) {

            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }
    }
}
