/*
 * Drives the settings screens through Robolectric and checks which screens they start and what the
 * app shows afterwards. A shared helper goes from the settings row to the language list and picks
 * a row. It checks the saved preference, then follows the language screen's restart and back press
 * to the Home screen that gets started. The language tests read the locale and labels from that
 * Home and from a newly built settings screen, and the last test checks only the intents three
 * rows start.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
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

    /** Settings, Language, the language at this position, back: the Home the app starts again. */
    private static HomeActivity chooseLanguageAndGoHome(int position) {
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_layout).performClick();
        // The row click only records the started intent, so the language screen is built from it
        // by hand.
        Intent languageIntent = shadowOf(settings).getNextStartedActivity();
        LanguageSettingActivity languages = Robolectric.buildActivity(LanguageSettingActivity.class, languageIntent).setup().get();
        // Running the queued main-looper work lets the list bind and lay out, so the view holder
        // looked up below exists.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = languages.findViewById(R.id.language_list);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.radio_button).performClick();
        // The preference is read back with a default of 0, so for position 0 this check would pass
        // even if the click saved nothing.
        assertEquals(position, VideoAllInOneApplication.getPreferences(languages).getInt("selected_lang", 0));

        // Picking a language starts the language screen again, and the back press is made on that
        // restarted copy.
        LanguageSettingActivity restarted = Robolectric.buildActivity(LanguageSettingActivity.class,
                shadowOf(languages).getNextStartedActivity()).setup().get();
        restarted.onBackPressed();
        Intent homeIntent = shadowOf(restarted).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), homeIntent.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
    }

    @Test
    public void theChosenLanguageIsSavedAndAppliedWhenHomeOpensAgain() {
        HomeActivity home = chooseLanguageAndGoHome(2);
        // Position 2 yields Spanish: both the process default locale and the Home resources must
        // report "es".
        assertEquals("es", Locale.getDefault().getLanguage());
        assertEquals("es", home.getResources().getConfiguration().locale.getLanguage());

        // A settings screen built afterwards shows the saved language's name, so the choice
        // outlives the screens that made it.
        AppSettingActivity again = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        assertEquals(again.getString(R.string.spanish), ((TextView) again.findViewById(R.id.language_txt)).getText().toString());
    }

    @Test
    public void homeSettingsAndToolsShowTheChosenLanguage() {
        HomeActivity home = chooseLanguageAndGoHome(1);
        // Child 1 of the cut tile is its label, and position 1 yields the German text.
        assertEquals("Kürzen", ((TextView) ((ViewGroup) home.findViewById(R.id.cut)).getChildAt(1)).getText().toString());
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        assertEquals("Sprache", ((TextView) ((ViewGroup) settings.findViewById(R.id.setting_layout)).getChildAt(0)).getText().toString());

        // Choosing position 0 afterwards brings back the English label, so a later choice replaces
        // the earlier locale.
        home = chooseLanguageAndGoHome(0);
        assertEquals("Cut", ((TextView) ((ViewGroup) home.findViewById(R.id.cut)).getChildAt(1)).getText().toString());
    }

    @Test
    public void contributorsRateAndShareRowsOpenTheirScreens() {
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        settings.findViewById(R.id.contributor_linear).performClick();
        assertEquals(ContributorActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.rate_app).performClick();
        // The rate row is checked only for a view action, not for its target.
        assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
        settings.findViewById(R.id.share_app).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(settings.getPackageName()));
    }
}
