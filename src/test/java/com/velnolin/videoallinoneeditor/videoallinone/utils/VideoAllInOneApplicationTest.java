/*
 * Robolectric tests of the application class that the manifest names. The first test checks that
 * the app's folders exist at startup and that a saved language index, once applied, changes both
 * the default locale and the resources' configuration. The second checks the ad counter, which is
 * due after every seventh counted click and at no other time.
 */
package com.velnolin.videoallinoneeditor.videoallinone.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class VideoAllInOneApplicationTest {

    @Test
    public void startsFromManifestWithFoldersAndSavedLanguage() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof VideoAllInOneApplication);
        assertTrue(new File(VideoAppUtils.cutVideoDir).isDirectory());
        assertTrue(new File(VideoAppUtils.blurBackgroundDir).isDirectory());

        // commit() writes the index synchronously, so applySelectedLanguage reads it; per the
        // asserts below, index 1 selects "de".
        VideoAllInOneApplication.preferencesEditor.putInt("selected_lang", 1).commit();
        ((VideoAllInOneApplication) context).applySelectedLanguage();
        assertEquals("de", Locale.getDefault().getLanguage());
        assertEquals("de", context.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void adIsDueOnEverySeventhClickOnly() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(VideoAllInOneApplication.isAdDue(context));
        for (int click = 1; click <= 14; click++) {
            VideoAllInOneApplication.countAdClick(context);
            // Before any click it is false; for clicks 1 to 14 it is true only at 7 and 14, since
            // 7 % 7 and 14 % 7 are 0.
            assertEquals("click " + click, click % 7 == 0, VideoAllInOneApplication.isAdDue(context));
        }
    }
}
