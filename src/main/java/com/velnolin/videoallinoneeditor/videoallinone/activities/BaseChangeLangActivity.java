/*
 * Applies the language chosen in the selected_lang preference to each screen that extends this
 * class: onCreate maps the stored index to a language code and writes that locale into the
 * resources configuration. Because this runs inside super.onCreate, a subclass that sets its
 * layout afterwards inflates it with the chosen locale.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;

import java.util.Locale;

public class BaseChangeLangActivity extends AppCompatActivity {

    private SharedPreferences preferences;
    private Locale locale;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyLanguage();

    }

    /**
     * Index 0, also the default when nothing is stored, is English; 1 to 9 follow the same order
     * as the labels in AppSettingActivity, and any other value leaves the current locale as it is.
     */
    private void applyLanguage() {
        //Get language value from preferences
        preferences= VideoAllInOneApplication.getPreferences(this);
        //english
        if (preferences.getInt("selected_lang", 0) == 0){
            setLocale("en");
        }
        //german
        else if (preferences.getInt("selected_lang", 0) == 1){
            setLocale("de");
        }
        //spanish
        else if (preferences.getInt("selected_lang", 0) == 2){
            setLocale("es");
        }
        //french
        else if (preferences.getInt("selected_lang", 0) == 3){
            setLocale("fr");
        }
        //Indonasian Language
        else if (preferences.getInt("selected_lang", 0) == 4){
            setLocale("in");
        }
        //ITALIAN
        else if (preferences.getInt("selected_lang", 0) == 5){
            setLocale("it");
        }
        //JAPANESE Language
        else if (preferences.getInt("selected_lang", 0) == 6){
            setLocale("ja");
        }
        //korean
        else if (preferences.getInt("selected_lang", 0) == 7){
            setLocale("ko");
        }
        //Turkish Language
        else if (preferences.getInt("selected_lang", 0) == 8){
            setLocale("tr");
        }
        //Arabic Language
        else if (preferences.getInt("selected_lang", 0) == 9){
            setLocale("ar");
        }
    }

    /**method to set the language
     * @param lang string type to set the locale  language.
     * */
    private void setLocale(String lang) {
        // Sets the JVM default, which locale-sensitive formatting reads, and updates this
        // activity's resources so later string and layout lookups use the new language.
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        // When the locale field is set, it is written back into the new configuration so a
        // configuration change does not switch resources away from it.
        if (locale != null)
        {
            newConfiguration.locale = locale;
            Locale.setDefault(locale);
            getBaseContext().getResources().updateConfiguration(newConfiguration, getBaseContext().getResources().getDisplayMetrics());
        }
    }
}
