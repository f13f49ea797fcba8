/*
 * Process-wide setup and static helpers for the app: on start it creates every output directory,
 * opens the VideoPref shared preferences and applies the stored language. It also offers helpers
 * for counting ad clicks, loading AdMob banners and interstitials, opening store links, sharing
 * and checking connectivity. The preferences and editor are static fields filled in onCreate;
 * countAdClick and isAdDue open them themselves if they are still null. Each interstitial slot is
 * loaded by its load method and shown by its listener as soon as loading finishes, so calling a
 * load method is enough to put an ad on screen.
 */
package com.velnolin.videoallinoneeditor.videoallinone.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.permission.VideoAllInOne;
import com.u.securekeys.SecureEnvironment;

import java.io.File;
import java.util.Locale;

public class VideoAllInOneApplication extends Application {

    /**
     * Defaults to false; when true, every ad request built by newAdRequestBuilder carries a test
     * device id.
     */
    public static boolean testMode;
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor preferencesEditor;
    private static VideoAllInOneApplication instance;
    private static InterstitialAd interstitialAd;
    private static InterstitialAd secondFullScreenAd;
    private static InterstitialAd fullScreenAd;
    /**
     * Only read in onConfigurationChanged; while it stays null, that override changes nothing.
     */
    Locale locale;

    /**
     * Ignores the context and returns the static field, so it yields null before onCreate has set
     * preferences.
     */
    public static SharedPreferences getPreferences(Context context) {
        return preferences;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;

        // Output directories are created up front so later tools can write into them; a directory
        // that already exists is left alone.
        VideoAllInOne.initialize(getApplicationContext());
        ensureDirectory(VideoAppUtils.joinVideoDir);
        ensureDirectory(VideoAppUtils.cutVideoDir);
        ensureDirectory(VideoAppUtils.convertVideoDir);
        ensureDirectory(VideoAppUtils.omitVideoDir);
        ensureDirectory(VideoAppUtils.splitVideoDir);
        ensureDirectory(VideoAppUtils.speedVideoDir);
        ensureDirectory(VideoAppUtils.videoToAudioDir);
        ensureDirectory(VideoAppUtils.muteVideoDir);
        ensureDirectory(VideoAppUtils.extractFrameDir);
        ensureDirectory(VideoAppUtils.resizeVideoDir);
        ensureDirectory(VideoAppUtils.createGifDir);
        ensureDirectory(VideoAppUtils.boomerangDir);
        ensureDirectory(VideoAppUtils.boomerangCapturedDir);
        ensureDirectory(VideoAppUtils.videoThumbnailDir);
        ensureDirectory(VideoAppUtils.combineVideoDir);
        ensureDirectory(VideoAppUtils.rotateVideoDir);
        ensureDirectory(VideoAppUtils.mirrorEffectDir);
        ensureDirectory(VideoAppUtils.reverseVideoDir);
        ensureDirectory(VideoAppUtils.videoEffectDir);
        ensureDirectory(VideoAppUtils.videoEffectTempImagesDir);
        ensureDirectory(VideoAppUtils.blackAndWhiteVideoDir);
        ensureDirectory(VideoAppUtils.videoVolumeDir);
        ensureDirectory(VideoAppUtils.addMusicDir);
        ensureDirectory(VideoAppUtils.replaceAudioDir);
        ensureDirectory(VideoAppUtils.cropVideoDir);
        ensureDirectory(VideoAppUtils.colorOverlayDir);
        ensureDirectory(VideoAppUtils.colorOverlayTempDir);
        ensureDirectory(VideoAppUtils.watermarkDir);
        ensureDirectory(VideoAppUtils.watermarkTempDir);
        ensureDirectory(VideoAppUtils.blurBackgroundDir);
        ensureDirectory(VideoAppUtils.blurBackgroundTempDir);

        // Must come before applySelectedLanguage, which reads the language index through
        // getPreferences and would fail on a null field.
        preferences = getApplicationContext().getSharedPreferences("VideoPref", MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        applySelectedLanguage();
    }

    /**
     * Maps the stored selected_lang index to a language code: 0 or a missing key gives en, 1 de, 2
     * es, and so on up to 9 ar; any other value leaves the current locale unchanged.
     */
    public void applySelectedLanguage()
    {

        SharedPreferences preferences = getPreferences(instance);

        if (preferences.getInt("selected_lang", 0) == 0)
        {
            setLocale("en");
        } else if (preferences.getInt("selected_lang", 0) == 1)
        {
            setLocale("de");
        } else if (preferences.getInt("selected_lang", 0) == 2)
        {
            setLocale("es");
        } else if (preferences.getInt("selected_lang", 0) == 3)
        {
            setLocale("fr");
        } else if (preferences.getInt("selected_lang", 0) == 4)
        {
            setLocale("in");
        } else if (preferences.getInt("selected_lang", 0) == 5)
        {
            setLocale("it");
        } else if (preferences.getInt("selected_lang", 0) == 6)
        {
            setLocale("ja");
        } else if (preferences.getInt("selected_lang", 0) == 7)
        {
            setLocale("ko");
        } else if (preferences.getInt("selected_lang", 0) == 8)
        {
            setLocale("tr");
        } else if (preferences.getInt("selected_lang", 0) == 9)
        {
            setLocale("ar");
        }


    }

    private void setLocale(String lang)
    {
        // Sets the JVM default locale and pushes a fresh Configuration with only the locale set
        // into the app resources, so later resource lookups use the chosen language's strings.
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

    }
    @Override
    public void onConfigurationChanged(Configuration conf) {
        super.onConfigurationChanged(conf);
        // Overrides the incoming configuration's locale with the locale field and reapplies it, so
        // resources keep that language after a configuration change.
        if (locale != null) {
            conf.locale = locale;
            Locale.setDefault(locale);
            getBaseContext().getResources().updateConfiguration(conf,
                    getBaseContext().getResources().getDisplayMetrics());
        }
    }

    /**
     * Increments the persisted click_event_ad counter and writes it synchronously with commit;
     * e.g. a stored 6 becomes 7.
     */
    public static void countAdClick(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("VideoPref", MODE_PRIVATE);
            preferencesEditor = preferences.edit();
        }
        int clicks = preferences.getInt("click_event_ad", 0);
        clicks++;
        preferencesEditor.putInt("click_event_ad", clicks);
        preferencesEditor.commit();
    }

    /*
     * Determine whether ad should be displayed.
     */
    public static boolean isAdDue(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("VideoPref", MODE_PRIVATE);
            preferencesEditor = preferences.edit();
        }
        // True on every seventh counted click: 7, 14 and 21 return true, while 0 and 8 return
        // false. It only reads the counter, so it stays true until countAdClick runs again.
        int clicks = preferences.getInt("click_event_ad", 0);
        return clicks != 0 && clicks % 7 == 0;
    }

    public static String getSecureString(String string) {
        return SecureEnvironment.getString(string);
    }

    /**
     * Builds a smart banner and starts loading it before returning; the caller still has to add
     * the view to a layout for it to appear.
     */
    public static AdView createBannerAd(Context context) {
        AdView adView = new AdView(context);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID");
        adView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest = newAdRequestBuilder().build();
        adView.loadAd(adRequest);
        return adView;
    }

    /**
     * In test mode the request names the developer's device as a test device.
     */
    public static AdRequest.Builder newAdRequestBuilder() {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (testMode) {
            String DeviceID = "308B6A2A8DD73DE23A53C8013C38ECEB";
            builder.addTestDevice(DeviceID);
        }
        return builder;
    }

    public static void loadInterstitialAd(Context context) {
        // Each call replaces the previous InterstitialAd object, and its listener shows whichever
        // object the field holds once loading completes.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest = newAdRequestBuilder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new VideoAllInOneApplication.InterstitialAdListener());
    }

    public static boolean isInterstitialLoaded() {
        return (interstitialAd != null && interstitialAd.isLoaded());
    }

    /**
     * Returns null only when no load was ever requested; otherwise it returns the ad whether or
     * not it was loaded and shown.
     */
    public static InterstitialAd showInterstitialAd() {
        if (interstitialAd == null)
            return null;
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        return interstitialAd;
    }

    public static void rateApp(Context context) {
        final String appPackageName = context.getApplicationContext().getPackageName();
        // Opens the Play Store page for this package; if no app handles the view intent, it falls
        // back to the store's front page, and a failure there propagates to the caller.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store?hl=en")));
        }
    }

    public static void shareApp(Context context) {

        final String appPackageName = context.getApplicationContext().getPackageName();

        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        // The shared text is the share_text string, a newline, then a space and the Play Store
        // link built from the package name.
        i.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.share_text) + "\n" + " https://play.google.com/store/apps/details?id=" + appPackageName);
        i.setType("text/plain");
        context.startActivity(i);

    }

    public static void loadFullScreenAd(Context context) {
        getSecureString("full_screen_id");
        fullScreenAd = new InterstitialAd(context);
        fullScreenAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest = newAdRequestBuilder().build();
        fullScreenAd.loadAd(adRequest);
        fullScreenAd.setAdListener(new VideoAllInOneApplication.FullScreenAdListener());
    }

    /**
     * Same contract as showInterstitialAd, applied to the fullScreenAd slot.
     */
    public static InterstitialAd showFullScreenAd() {
        if (fullScreenAd == null)
            return null;
        if (fullScreenAd.isLoaded()) {
            fullScreenAd.show();
        }
        return fullScreenAd;
    }

    public static void loadSecondFullScreenAd(Context context) {
        getSecureString("full_screen_id");
        secondFullScreenAd = new InterstitialAd(context);
        secondFullScreenAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest = newAdRequestBuilder().build();
        secondFullScreenAd.loadAd(adRequest);
        secondFullScreenAd.setAdListener(new VideoAllInOneApplication.SecondFullScreenAdListener());
    }

    /**
     * Same contract as showInterstitialAd, applied to the secondFullScreenAd slot.
     */
    public static InterstitialAd showSecondFullScreenAd() {
        if (secondFullScreenAd == null)
            return null;
        if (secondFullScreenAd.isLoaded()) {
            secondFullScreenAd.show();
        }
        return secondFullScreenAd;
    }

    @SuppressLint("WrongConstant")
    public static boolean isNetworkAvailable(Context context) {

        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;
        try {

            // Mobile data is checked first; if it is connected, the method returns true without
            // querying Wi-Fi. Otherwise the Wi-Fi state decides, and a missing Wi-Fi NetworkInfo
            // gives false.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                haveConnectedMobile = true;
            } else {
                netInfo = cm
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (netInfo == null) {
                    return haveConnectedWifi;
                } else {
                    if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
                        haveConnectedWifi = true;
                    }
                }
            }
            return haveConnectedWifi || haveConnectedMobile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Creates the directory and any missing parents, only when the path does not already exist.
     */
    public static void ensureDirectory(String path) {
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    /**
     * Shows the second full-screen ad as soon as it loads; load failures only reach the base
     * AdListener.
     */
    static class SecondFullScreenAdListener extends AdListener {

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            VideoAllInOneApplication.showSecondFullScreenAd();
        }
    }

    /**
     * Shows the full-screen ad as soon as it loads; load failures only reach the base AdListener.
     */
    static class FullScreenAdListener extends AdListener {

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            VideoAllInOneApplication.showFullScreenAd();
        }
    }

    /**
     * Shows the interstitial as soon as it loads; failures only reach the base AdListener.
     */
    static class InterstitialAdListener extends AdListener {

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            VideoAllInOneApplication.showInterstitialAd();
        }
    }
}
