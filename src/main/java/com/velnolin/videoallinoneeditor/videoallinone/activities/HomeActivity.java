/*
 * Shows the home screen of video-editing features and routes each tap to the activity for that
 * feature, passing the feature's name as the Constant.From_Where extra. onCreate applies the
 * language index saved in preferences before the layout is inflated; init then binds the views and
 * adds a banner ad when the network is up, and onclicks wires the buttons. Most feature buttons
 * store their name in selectedButton and call checkPermissionAndOpen, which either opens the
 * feature at once or asks for storage read access; the boomerang button asks for audio and camera
 * access instead. onRequestPermissionsResult completes either flow, reading selectedButton to know
 * what to open, or sends the user to the app's settings page after a denial.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.velnolin.videoallinoneeditor.BuildConfig;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.utils.Constant;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;

import java.util.Locale;

public class HomeActivity extends AppCompatActivity {

    /**
     * Request code for the combined audio-and-camera request; onRequestPermissionsResult tells the
     * two requests apart by comparing against storagePermissionRequestCode first, so the two codes
     * must stay different.
     */
    private final int cameraPermissionRequestCode = 1014;
    private LinearLayout join, cut, convert, omit, split, speed, video_to_audio, mute, extract_frame, resize, create_gif, boomerang, video_thumbnail, combine_video;
    private LinearLayout rotate_video, mirror_effect, save_file, reverse_video, video_effect, black_and_white, volume,blur_background;
    private LinearLayout rateus, change_log, feedback;
    private ImageView gift;
    private LinearLayout crop_video, replace_audio, add_music, color_overaly, video_watermark;
    private ImageView setting;
    /**
     * Feature chosen by the last tap, kept so the asynchronous permission callback can open it
     * after the user grants access; it keeps "none" until a feature button is tapped.
     */
    private String selectedButton = "none";
    /**
     * Container that receives the banner view; it is looked up even when no banner is created.
     */
    private RelativeLayout adLayout;
    /**
     * Banner created in initAdBanner; stays null when there is no network or when createBannerAd
     * returns null, which is why every lifecycle method checks it.
     */
    private AdView adview;
    //For Application Permission
    private final int storagePermissionRequestCode = 101;
    /**
     * Locale reapplied by onConfigurationChanged; while it is null that method changes nothing.
     */
    private Locale locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the saved language index and applies it to this activity's resources, before the
        // layout is inflated, so its texts are in that language.
        applySavedLanguage();
        // Inflation must come after the locale change above, or the strings would be resolved in
        // the previous language.
        setContentView(R.layout.activity_dash_board);
        // init binds the views that onclicks uses, so it must run first or the setOnClickListener
        // calls would act on null fields.
        init();
        onclicks();
    }

    /**
     * Maps the stored "selected_lang" index to a language code: with no stored value the default 0
     * gives "en", and a stored 3 gives "fr". Any value outside 0 to 9 matches no branch and leaves
     * the resources as they are.
     */
    private void applySavedLanguage() {
        SharedPreferences preferences = VideoAllInOneApplication.getPreferences(HomeActivity.this);

        if (preferences.getInt("selected_lang", 0) == 0) {
            setLocale("en");
        } else if (preferences.getInt("selected_lang", 0) == 1) {
            setLocale("de");
        } else if (preferences.getInt("selected_lang", 0) == 2) {
            setLocale("es");
        } else if (preferences.getInt("selected_lang", 0) == 3) {
            setLocale("fr");
        } else if (preferences.getInt("selected_lang", 0) == 4) {
            setLocale("in");
        } else if (preferences.getInt("selected_lang", 0) == 5) {
            setLocale("it");
        } else if (preferences.getInt("selected_lang", 0) == 6) {
            setLocale("ja");
        } else if (preferences.getInt("selected_lang", 0) == 7) {
            setLocale("ko");
        } else if (preferences.getInt("selected_lang", 0) == 8) {
            setLocale("tr");
        } else if (preferences.getInt("selected_lang", 0) == 9) {
            setLocale("ar");
        }
    }

    private void setLocale(String lang) {
        // Builds a locale from a bare language code, so no country variant is set; for example
        // "de" gives German with no region.
        Locale myLocale = new Locale(lang);

        // Changes the JVM default locale as well, so code that formats with Locale.getDefault()
        // uses the chosen language too.
        Locale.setDefault(myLocale);
        // A new Configuration carries only the locale, which is then pushed into this activity's
        // resources together with the current display metrics.
        Configuration config = new Configuration();
        config.locale = myLocale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The super call must run first; the locale is then written into the new configuration
        // before it reaches the base context's resources, so strings loaded after the change stay
        // in the chosen language.
        super.onConfigurationChanged(newConfig);
        if (locale != null) {
            newConfig.locale = locale;
            Locale.setDefault(locale);
            getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The interstitial is preloaded only when all three conditions hold: network available, an
        // ad due, and none already loaded, which avoids repeated loads each time this screen
        // resumes.
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            if (VideoAllInOneApplication.isAdDue(this)) {
                if (!VideoAllInOneApplication.isInterstitialLoaded()) {
                    VideoAllInOneApplication.loadInterstitialAd(this);
                }
            }
        }

        // Forwards the activity's resume to the banner so it starts refreshing again; there is
        // nothing to resume when no banner was created.
        if (adview != null) {
            adview.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the banner while the screen is hidden, matching the resume above.
        if (adview != null) {
            adview.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner when the activity is destroyed; after this the view must not be used
        // again.
        if (adview != null) {
            adview.destroy();
        }
    }

    @SuppressLint("WrongConstant")
    private void initAdBanner() {
        // The container is looked up before the network check, so adLayout is set even when no
        // banner is added.
        adLayout = findViewById(R.id.addlayout);
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            adview = VideoAllInOneApplication.createBannerAd(this);
            if (adview != null) {
                // The outer banner row is made visible only when a banner exists; otherwise it
                // keeps the visibility the layout gives it.
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                // Clearing the container first ensures it holds a single banner even if this
                // method runs more than once.
                adLayout.removeAllViews();
                adLayout.addView(adview);
            }
        }
    }
    /**
     * Looks up the views by id from the inflated layout; it must run after setContentView, and it
     * finishes by setting up the banner.
     */
    public void init() {

        join = findViewById(R.id.join);
        cut = findViewById(R.id.cut);
        convert = findViewById(R.id.convert);
        omit = findViewById(R.id.omit);
        split = findViewById(R.id.split);
        speed = findViewById(R.id.speed);
        video_to_audio = findViewById(R.id.video_to_audio);
        mute = findViewById(R.id.mute);
        extract_frame = findViewById(R.id.extract_frame);
        resize = findViewById(R.id.resize);
        create_gif = findViewById(R.id.create_gif);
        boomerang = findViewById(R.id.boomerang);
        video_thumbnail = findViewById(R.id.video_thumbnail);
        combine_video = findViewById(R.id.combine_video);

        rotate_video = findViewById(R.id.rotate_video);
        mirror_effect = findViewById(R.id.mirror_effect);
        save_file = findViewById(R.id.save_file);
        reverse_video = findViewById(R.id.reverse_video);
        video_effect = findViewById(R.id.video_effect);
        black_and_white = findViewById(R.id.black_and_white);
        volume = findViewById(R.id.volume);
        rateus = findViewById(R.id.rateus);
        gift = findViewById(R.id.gift);
        change_log = findViewById(R.id.change_log);
        feedback = findViewById(R.id.feedback);

        setting = findViewById(R.id.setting);
        replace_audio = findViewById(R.id.replace_audio);
        add_music = findViewById(R.id.add_music);
        crop_video = findViewById(R.id.crop_video);
        color_overaly = findViewById(R.id.color_overaly);
        video_watermark = findViewById(R.id.video_watermark);
        blur_background = findViewById(R.id.blur_background);

        initAdBanner();
    }

    /**
     * Attaches click handlers. Feature buttons store their name in selectedButton before calling
     * checkPermissionAndOpen, because a permission request returns later through
     * onRequestPermissionsResult, which reads that field. Settings, saved files, feedback, change
     * log, rate and gift skip the permission check.
     */
    public void onclicks() {

        // This listener is given the activity explicitly, while the named inner listeners below
        // reach selectedButton through their implicit outer instance; both forms reach the same
        // field.
        blur_background.setOnClickListener(new BlurBackgroundClickListener(HomeActivity.this));

        video_watermark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedButton = Constant.video_watermarkButton;
                checkPermissionAndOpen(Constant.video_watermarkButton);
            }
        });

        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counts the tap toward the app's ad schedule before opening settings, as
                // openFeatureActivity does for feature buttons.
                VideoAllInOneApplication.countAdClick(HomeActivity.this);
                startActivity(new Intent(HomeActivity.this, AppSettingActivity.class));
            }
        });

        add_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButton = Constant.add_musicButton;
                checkPermissionAndOpen(Constant.add_musicButton);

            }
        });
        crop_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButton = Constant.crop_videoButton;
                checkPermissionAndOpen(Constant.crop_videoButton);
            }
        });

        color_overaly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButton = Constant.color_overalyButton;
                checkPermissionAndOpen(Constant.color_overalyButton);
            }
        });

        replace_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButton = Constant.replace_audioButton;
                checkPermissionAndOpen(Constant.replace_audioButton);
            }
        });

        join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButton = Constant.joinButton;
                checkPermissionAndOpen(Constant.joinButton);
            }
        });
        cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButton = Constant.cutButton;
                checkPermissionAndOpen(Constant.cutButton);
            }
        });
        convert.setOnClickListener(new ConvertClickListener());
        omit.setOnClickListener(new OmitClickListener());
        split.setOnClickListener(new SplitClickListener());
        speed.setOnClickListener(new SpeedClickListener());
        video_to_audio.setOnClickListener(new VideoToAudioClickListener());
        mute.setOnClickListener(new MuteClickListener());
        extract_frame.setOnClickListener(new ExtractFrameClickListener());
        resize.setOnClickListener(new ResizeClickListener());
        create_gif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButton = Constant.create_gifButton;
                checkPermissionAndOpen(Constant.create_gifButton);
            }
        });

        boomerang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButton = Constant.boomerangButton;
                // Boomerang capture records from the camera, so it goes through the audio and
                // camera permission check instead of the storage one.
                checkCameraPermissions();
            }
        });
        video_thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButton = Constant.video_thumbnailButton;
                checkPermissionAndOpen(Constant.video_thumbnailButton);
            }
        });

        combine_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButton = Constant.combine_videoButton;
                checkPermissionAndOpen(Constant.combine_videoButton);
            }
        });
        rotate_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButton = Constant.rotate_videoButton;
                checkPermissionAndOpen(Constant.rotate_videoButton);
            }
        });

        mirror_effect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButton = Constant.mirror_effectButton;
                checkPermissionAndOpen(Constant.mirror_effectButton);
            }
        });

        save_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved-creations screen is opened straight away with no storage permission
                // check, unlike the editing features.
                VideoAllInOneApplication.countAdClick(HomeActivity.this);
                startActivity(new Intent(HomeActivity.this, SaveCreationGridActivity.class));
            }
        });
        reverse_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButton = Constant.reverse_videoButton;
                checkPermissionAndOpen(Constant.reverse_videoButton);
            }
        });


        video_effect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButton = Constant.video_effectButton;
                checkPermissionAndOpen(Constant.video_effectButton);
            }
        });

        black_and_white.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedButton = Constant.black_and_whiteButton;
                checkPermissionAndOpen(Constant.black_and_whiteButton);
            }
        });
        volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedButton = Constant.volumeButton;
                checkPermissionAndOpen(Constant.volumeButton);

            }
        });
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email;
                // the subject is the app name followed by the localized feedback word.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@mail.example", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.feedback_single));
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.choose_client)));
            }
        });
        change_log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the permission alert dialog to show the change-log text, formatted with
                // the build's version name; the null dismiss listener means closing it does
                // nothing more.
                VideoAppUtils.showPermissionAlert(HomeActivity.this, getResources().getString(R.string.change_log_text, BuildConfig.VERSION_NAME), null);
            }
        });
        rateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rate button and the gift icon below both lead to the same rating action.
                VideoAllInOneApplication.rateApp(HomeActivity.this);
            }
        });
        gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoAllInOneApplication.rateApp(HomeActivity.this);
            }
        });
    }


    /**
     * Click handler for the blur-background feature that keeps its own reference to the activity
     * it updates.
     */
    class BlurBackgroundClickListener implements View.OnClickListener {

        /**
         * Activity whose selectedButton is set and whose permission check is run on each click.
         */
        final HomeActivity activity;

        BlurBackgroundClickListener(HomeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.selectedButton = Constant.blurbackgroundButton;
            activity.checkPermissionAndOpen(Constant.blurbackgroundButton);
        }
    }

    class ConvertClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            selectedButton = Constant.convertButton;
            checkPermissionAndOpen(Constant.convertButton);
        }
    }

    class OmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            selectedButton = Constant.omitButton;
            checkPermissionAndOpen(Constant.omitButton);
        }
    }

    class SplitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            selectedButton = Constant.splitButton;
            checkPermissionAndOpen(Constant.splitButton);
        }
    }

    class SpeedClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            selectedButton = Constant.speedButton;
            checkPermissionAndOpen(Constant.speedButton);
        }
    }

    class VideoToAudioClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            selectedButton = Constant.video_to_audioButton;
            checkPermissionAndOpen(Constant.video_to_audioButton);
        }
    }

    class MuteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            selectedButton = Constant.muteButton;
            checkPermissionAndOpen(Constant.muteButton);
        }
    }

    class ExtractFrameClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            selectedButton = Constant.extract_frameButton;
            checkPermissionAndOpen(Constant.extract_frameButton);
        }
    }

    class ResizeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            selectedButton = Constant.resizeButton;
            checkPermissionAndOpen(Constant.resizeButton);
        }
    }

    /**
     * Check Storage Permission
     */
    @SuppressLint("WrongConstant")
    public void checkPermissionAndOpen(String selectedButtonName) {
        // Runtime permission checks apply only from API 23; on older versions the permission is
        // granted at install time, so the feature opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When access is missing the request is sent and this method returns without opening
            // anything; the feature is opened later from onRequestPermissionsResult using
            // selectedButton, so callers must set that field before calling.
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        storagePermissionRequestCode);
            } else {
                // Storage read access is already granted, so the chosen feature opens without
                // prompting.
                openFeatureActivity(selectedButtonName);
            }
        } else {
            openFeatureActivity(selectedButtonName);
        }
    }


    /**
     * Counts the tap for the ad schedule, then starts the activity for the named feature. Most
     * features go to ChooseVideoActivity; join goes to VideoPickerActivity, combine to
     * FramePickerActivity, and add-music and replace-audio to ReplaceVideoAudioActivity. Every
     * target receives the feature name under Constant.From_Where so it knows which tool to run.
     */
    public void openFeatureActivity(String buttonName) {
        // The tap is counted before the name is checked, so it is counted even when no branch
        // matches, for example while selectedButton is still "none".
        VideoAllInOneApplication.countAdClick(HomeActivity.this);
        // String.matches treats each constant as a regular expression that must match the whole
        // name; the first matching branch wins, so the branch order decides which feature opens
        // when two constants could match the same name.
        if (buttonName.matches(Constant.joinButton)) {

            Intent intent = new Intent(HomeActivity.this, VideoPickerActivity.class);
            intent.putExtra(Constant.From_Where, Constant.joinButton);
            startActivity(intent);
        } else if (buttonName.matches(Constant.cutButton)) {

            Intent intent = new Intent(HomeActivity.this, ChooseVideoActivity.class);
            intent.putExtra(Constant.From_Where, Constant.cutButton);
            startActivity(intent);
        } else if (buttonName.matches(Constant.convertButton)) {

            Intent intent = new Intent(HomeActivity.this, ChooseVideoActivity.class);
            intent.putExtra(Constant.From_Where, Constant.convertButton);
            startActivity(intent);
        } else if (buttonName.matches(Constant.omitButton)) {

            Intent intent = new Intent(HomeActivity.this, ChooseVideoActivity.class);
            intent.putExtra(Constant.From_Where, Constant.omitButton);
            startActivity(intent);
        } else if (buttonName.matches(Constant.splitButton)) {

            Intent intent = new Intent(HomeActivity.this, ChooseVideoActivity.class);
            intent.putExtra(Constant.From_Where, Constant.splitButton);
            startActivity(intent);
        } else if (buttonName.matches(Constant.speedButton)) {

            Intent intent = new Intent(HomeActivity.this, ChooseVideoActivity.class);
            intent.putExtra(Constant.From_Where, Constant.speedButton);
            startActivity(intent);
        } else if (buttonName.matches(Constant.video_to_audioButton)) {

            Intent intent = new Intent(HomeActivity.this, ChooseVideoActivity.class);
            intent.putExtra(Constant.From_Where, Constant.video_to_audioButton);
            startActivity(intent);
        } else if (buttonName.matches(Constant.muteButton)) {

            Intent intent = new Intent(HomeActivity.this, ChooseVideoActivity.class);
            intent.putExtra(Constant.From_Where, Constant.muteButton);
            startActivity(intent);
        } else if (buttonName.matches(Constant.extract_frameButton)) {

            Intent intent = new Intent(HomeActivity.this, ChooseVideoActivity.class);
            intent.putExtra(Constant.From_Where, Constant.extract_frameButton);
            startActivity(intent);
        } else if (buttonName.matches(Constant.resizeButton)) {

            Intent intent = new Intent(HomeActivity.this, ChooseVideoActivity.class);
            intent.putExtra(Constant.From_Where, Constant.resizeButton);
            startActivity(intent);
        } else if (buttonName.matches(Constant.create_gifButton)) {

            Intent intent = new Intent(HomeActivity.this, ChooseVideoActivity.class);
            intent.putExtra(Constant.From_Where, Constant.create_gifButton);
            startActivity(intent);
        } else if (buttonName.matches(Constant.video_thumbnailButton)) {

            Intent intent = new Intent(HomeActivity.this, ChooseVideoActivity.class);
            intent.putExtra(Constant.From_Where, Constant.video_thumbnailButton);
            startActivity(intent);
        } else if (buttonName.matches(Constant.combine_videoButton)) {

            // Combining videos starts from the frame picker rather than the single-video chooser.
            Intent intent = new Intent(HomeActivity.this, FramePickerActivity.class);
            intent.putExtra(Constant.From_Where, Constant.combine_videoButton);
            startActivity(intent);
        } else if (buttonName.matches(Constant.rotate_videoButton)) {

            Intent intent = new Intent(HomeActivity.this, ChooseVideoActivity.class);
            intent.putExtra(Constant.From_Where, Constant.rotate_videoButton);
            startActivity(intent);
        } else if (buttonName.matches(Constant.mirror_effectButton)) {

            Intent intent = new Intent(HomeActivity.this, ChooseVideoActivity.class);
            intent.putExtra(Constant.From_Where, Constant.mirror_effectButton);
            startActivity(intent);
        } else if (buttonName.matches(Constant.reverse_videoButton)) {

            Intent intent = new Intent(HomeActivity.this, ChooseVideoActivity.class);
            intent.putExtra(Constant.From_Where, Constant.reverse_videoButton);
            startActivity(intent);
        } else if (buttonName.matches(Constant.video_effectButton)) {

            Intent intent = new Intent(HomeActivity.this, ChooseVideoActivity.class);
            intent.putExtra(Constant.From_Where, Constant.video_effectButton);
            startActivity(intent);
        } else if (buttonName.matches(Constant.black_and_whiteButton)) {

            Intent intent = new Intent(HomeActivity.this, ChooseVideoActivity.class);
            intent.putExtra(Constant.From_Where, Constant.black_and_whiteButton);
            startActivity(intent);
        } else if (buttonName.matches(Constant.volumeButton)) {

            Intent intent = new Intent(HomeActivity.this, ChooseVideoActivity.class);
            intent.putExtra(Constant.From_Where, Constant.volumeButton);
            startActivity(intent);
        } else if (buttonName.matches(Constant.crop_videoButton)) {


            Intent intent = new Intent(HomeActivity.this, ChooseVideoActivity.class);
            intent.putExtra(Constant.From_Where, Constant.crop_videoButton);
            startActivity(intent);
        } else if (buttonName.matches(Constant.add_musicButton)) {

            // Adding music and replacing audio open the same activity; the From_Where extra is
            // what tells them apart.
            Intent intent = new Intent(HomeActivity.this, ReplaceVideoAudioActivity.class);
            intent.putExtra(Constant.From_Where, Constant.add_musicButton);
            startActivity(intent);
        } else if (buttonName.matches(Constant.replace_audioButton)) {

            Intent intent = new Intent(HomeActivity.this, ReplaceVideoAudioActivity.class);
            intent.putExtra(Constant.From_Where, Constant.replace_audioButton);
            startActivity(intent);
        } else if (buttonName.matches(Constant.color_overalyButton)) {

            Intent intent = new Intent(HomeActivity.this, ChooseVideoActivity.class);
            intent.putExtra(Constant.From_Where, Constant.color_overalyButton);
            startActivity(intent);
        } else if (buttonName.matches(Constant.video_watermarkButton)) {

            Intent intent = new Intent(HomeActivity.this, ChooseVideoActivity.class);
            intent.putExtra(Constant.From_Where, Constant.video_watermarkButton);
            startActivity(intent);
        } else if (buttonName.matches(Constant.blurbackgroundButton)) {

            Intent intent = new Intent(HomeActivity.this, ChooseVideoActivity.class);
            intent.putExtra(Constant.From_Where, Constant.blurbackgroundButton);
            startActivity(intent);
        }
    }


    @SuppressLint("WrongConstant")
    public void checkCameraPermissions() {
        // From API 23 both audio and camera access must be granted before capture starts; older
        // versions grant them at install and capture starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                launchBoomerangCapture();
            } else {
                // Both permissions are requested in one call, audio first and camera second;
                // onRequestPermissionsResult relies on that order when it reads the results.
                ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                        cameraPermissionRequestCode);
            }
        } else {
            launchBoomerangCapture();
        }
    }

    /**
     * Shared by the direct path and the permission callback, so the ad-tap count and the capture
     * screen start the same way from both.
     */
    private void launchBoomerangCapture() {
        VideoAllInOneApplication.countAdClick(HomeActivity.this);
        startActivity(new Intent(HomeActivity.this, CapBoomerangVideoActivity.class));
    }

    /**
     * On Request Permission Result
     */
    @Override
    @SuppressLint("ResourceType")
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Nothing is done when grantResults is empty, which happens when the request is cancelled
        // before the user answers. Only the first result is read, since the storage request asks
        // for a single permission.
        if (requestCode == storagePermissionRequestCode && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // An exception thrown while starting the activity is caught, so it does not
                // propagate out of the permission callback.
                try {
                    openFeatureActivity(selectedButton);
                } catch (Exception sexp) {
                    StringBuilder secBuilder = new StringBuilder();
                    secBuilder.append("SecurityException:\n");
                    secBuilder.append(sexp.toString());
                    System.out.println(grantResults.toString());
                }
            } else {
                // After a denial, an explanation is shown; closing it opens this app's system
                // details page, where the user can grant the permission by hand.
                VideoAppUtils.showPermissionAlert(this, getResources().getString(R.string.storage_permission_alert),
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // A package URI built from getPackageName() makes the settings
                                // screen show this app rather than a general list.
                                Uri uri = Uri.fromParts("package",
                                        getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });
            }
        }  else if (grantResults.length > 0) {
            // grantResults[0] is RECORD_AUDIO and the last entry is CAMERA; both must be granted.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED) {
                // Both permissions are granted, so capture starts the same way as when they were
                // already held; an exception raised while starting it is caught.
                try {
                    launchBoomerangCapture();
                } catch (Exception sexp) {
                    StringBuilder secBuilder = new StringBuilder();
                    secBuilder.append("SecurityException:\n");
                    secBuilder.append(sexp.toString());
                    System.out.println(grantResults.toString());
                }
            } else {
                // Either permission was denied, so the recording alert is shown and, as in the
                // storage case, dismissing it opens this app's details settings page.
                VideoAppUtils.showPermissionAlert(this, getResources().getString(R.string.record_permission_alert),
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });
            }
        }
    }
}
