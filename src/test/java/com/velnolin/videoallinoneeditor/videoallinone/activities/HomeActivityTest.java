/*
 * Checks HomeActivity's buttons and dialogs. With permissions granted, each tool button starts the
 * expected screen, carrying the tool's code in the From_Where extra. A refused permission ends in
 * an alert whose OK opens the app's settings page. Further tests cover the saved language
 * preference, the What's New dialog, and the store and mail intents. Each test builds a fresh
 * HomeActivity and reads its started activities one tap at a time.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnolin.videoallinoneeditor.BuildConfig;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.utils.Constant;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Builds and fully sets up a new Home screen. It has whatever permissions the test granted
     * beforehand.
     */
    private static HomeActivity openHome() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Checks the target class and the From_Where code. A null tool expects no From_Where string on
     * the intent.
     */
    private static void assertOpens(Intent next, Class<?> screen, String tool) {
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(tool, next.getStringExtra(Constant.From_Where));
    }

    @Test
    public void eachToolButtonOpensItsScreen() {
        // Storage, camera and microphone access are all granted first, so every tap starts its
        // screen instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        HomeActivity home = openHome();
        // chooserTools[i] pairs with codes[i], and all of these open ChooseVideoActivity. The two
        // arrays must keep the same order and length.
        int[] chooserTools = {R.id.cut, R.id.convert, R.id.omit, R.id.split, R.id.speed, R.id.video_to_audio, R.id.mute,
                R.id.extract_frame, R.id.resize, R.id.create_gif, R.id.video_thumbnail, R.id.rotate_video, R.id.mirror_effect,
                R.id.reverse_video, R.id.video_effect, R.id.black_and_white, R.id.volume, R.id.crop_video, R.id.color_overaly,
                R.id.video_watermark, R.id.blur_background};
        String[] codes = {Constant.cutButton, Constant.convertButton, Constant.omitButton, Constant.splitButton,
                Constant.speedButton, Constant.video_to_audioButton, Constant.muteButton, Constant.extract_frameButton,
                Constant.resizeButton, Constant.create_gifButton, Constant.video_thumbnailButton, Constant.rotate_videoButton,
                Constant.mirror_effectButton, Constant.reverse_videoButton, Constant.video_effectButton,
                Constant.black_and_whiteButton, Constant.volumeButton, Constant.crop_videoButton,
                Constant.color_overalyButton, Constant.video_watermarkButton, Constant.blurbackgroundButton};
        // Each tap's intent is read straight away, so the next pass sees only its own tap.
        for (int i = 0; i < chooserTools.length; i++) {
            home.findViewById(chooserTools[i]).performClick();
            assertOpens(shadowOf(home).getNextStartedActivity(), ChooseVideoActivity.class, codes[i]);
        }
        // The remaining buttons open their own screens rather than the video list.
        home.findViewById(R.id.join).performClick();
        assertOpens(shadowOf(home).getNextStartedActivity(), VideoPickerActivity.class, Constant.joinButton);
        home.findViewById(R.id.combine_video).performClick();
        assertOpens(shadowOf(home).getNextStartedActivity(), FramePickerActivity.class, Constant.combine_videoButton);
        home.findViewById(R.id.add_music).performClick();
        assertOpens(shadowOf(home).getNextStartedActivity(), ReplaceVideoAudioActivity.class, Constant.add_musicButton);
        home.findViewById(R.id.replace_audio).performClick();
        assertOpens(shadowOf(home).getNextStartedActivity(), ReplaceVideoAudioActivity.class, Constant.replace_audioButton);
        home.findViewById(R.id.boomerang).performClick();
        // Boomerang, saved files and settings start their screens without a tool code.
        assertOpens(shadowOf(home).getNextStartedActivity(), CapBoomerangVideoActivity.class, null);
        home.findViewById(R.id.save_file).performClick();
        assertOpens(shadowOf(home).getNextStartedActivity(), SaveCreationGridActivity.class, null);
        home.findViewById(R.id.setting).performClick();
        assertOpens(shadowOf(home).getNextStartedActivity(), AppSettingActivity.class, null);
    }

    @Test
    public void aRefusedPermissionShowsTheAlertWhoseDismissalOpensTheAppsSettings() {
        // No permission is granted here, so tapping cut requests one.
        HomeActivity home = openHome();
        home.findViewById(R.id.cut).performClick();
        // Robolectric records the permission request as a started activity with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        // Answering request code 101 with a denial raises the storage alert.
        home.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.storage_permission_alert),
                ((TextView) alert.findViewById(R.id.message_text)).getText().toString());
        // Taps the alert's OK. The idle lets its posted work run before the settings intent is
        // read.
        alert.findViewById(R.id.ok_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page opens for this app through a package: URI.
        assertEquals("package:" + home.getPackageName(), settings.getDataString());

        // The microphone alone is not enough to record a boomerang.
        home.findViewById(R.id.boomerang).performClick();
        // Request code 1014 with the microphone granted but the camera denied still raises the
        // record alert.
        home.onRequestPermissionsResult(1014, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(home.getString(R.string.record_permission_alert),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_text)).getText().toString());
        // No boomerang screen starts after the partial denial.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void homeOpensInTheLanguageChosenEarlier() {
        // commit stores the value at once, before Home is created and reads it.
        VideoAllInOneApplication.getPreferences(RuntimeEnvironment.getApplication()).edit().putInt("selected_lang", 1).commit();
        HomeActivity home = openHome();
        // With index 1 saved, the label in the cut button's second child reads Kürzen.
        assertEquals("Kürzen", ((TextView) ((ViewGroup) home.findViewById(R.id.cut)).getChildAt(1)).getText().toString());
    }

    @Test
    public void whatsNewShowsTheVersionAndWhatItOffers() {
        HomeActivity home = openHome();
        home.findViewById(R.id.change_log).performClick();
        // The message is change_log_text filled with the build's version name.
        assertEquals(home.getString(R.string.change_log_text, BuildConfig.VERSION_NAME),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_text)).getText().toString());
    }

    @Test
    public void rateGiftAndFeedbackOpenTheStoreAndTheMailChooser() {
        HomeActivity home = openHome();
        // Rate and gift both open this package's store page with a VIEW intent.
        String storePage = "https://play.google.com/store/apps/details?id=" + home.getPackageName();
        home.findViewById(R.id.rateus).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(storePage, rate.getDataString());
        home.findViewById(R.id.gift).performClick();
        assertEquals(storePage, shadowOf(home).getNextStartedActivity().getDataString());

        home.findViewById(R.id.feedback).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the mail intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));
        // The mail subject begins with the app's name.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(home.getString(R.string.app_name)));
    }
}
