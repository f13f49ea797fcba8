package com.velnolin.videoallinoneeditor.videoallinone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void theChosenLanguageIsSavedAndAppliedWhenHomeOpensAgain() {
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_layout).performClick();
        Intent languageIntent = shadowOf(settings).getNextStartedActivity();
        LanguageSettingActivity languages = Robolectric.buildActivity(LanguageSettingActivity.class, languageIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = languages.findViewById(R.id.language_list);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.radio_button).performClick();
        assertEquals(2, VideoAllInOneApplication.getPreferences(languages).getInt("selected_lang", 0));

        LanguageSettingActivity restarted = Robolectric.buildActivity(LanguageSettingActivity.class,
                shadowOf(languages).getNextStartedActivity()).setup().get();
        restarted.onBackPressed();
        Intent homeIntent = shadowOf(restarted).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), homeIntent.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        assertEquals("es", Locale.getDefault().getLanguage());
        assertEquals("es", home.getResources().getConfiguration().locale.getLanguage());

        AppSettingActivity again = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        assertEquals(again.getString(R.string.spanish), ((TextView) again.findViewById(R.id.language_txt)).getText().toString());
    }

    @Test
    public void contributorsRateAndShareRowsOpenTheirScreens() {
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        settings.findViewById(R.id.contributor_linear).performClick();
        assertEquals(ContributorActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.rate_app).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
        settings.findViewById(R.id.share_app).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(settings.getPackageName()));
    }
}
