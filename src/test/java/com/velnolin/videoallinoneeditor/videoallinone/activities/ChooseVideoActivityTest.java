/*
 * Tests the video list screen as each Home tool reaches it, with clips added to a test media store
 * through VideoPickerActivityTest's addClip. For add music, open first builds the music screen and
 * taps its add video control, and the intent that screen starts becomes the list's intent. The
 * tests then tap row views or menu items and check which screen starts, what result the list
 * returns, and how the media store, the files and the row titles change.
 */
package com.velnolin.videoallinoneeditor.videoallinone.activities;

import static com.velnolin.videoallinoneeditor.videoallinone.activities.VideoPickerActivityTest.addClip;
import static com.velnolin.videoallinoneeditor.videoallinone.activities.VideoPickerActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.TestMediaStore;
import com.velnolin.videoallinoneeditor.videoallinone.model.Video;
import com.velnolin.videoallinoneeditor.videoallinone.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ChooseVideoActivityTest {

    /**
     * Registered fresh in setUp; addClip writes into it, and the rename test queries it by title.
     */
    private TestMediaStore mediaStore;

    @Before
    public void setUp() {
        mediaStore = TestMediaStore.register();
    }

    /** The video list as the tool's Home button reaches it; add music's screen opens it from its add video control. */
    private ChooseVideoActivity open(int homeButton) {
        Intent intent = HomeFlow.tapHome(homeButton);
        // Only add music's Home intent targets ReplaceVideoAudioActivity; for every other tool,
        // the intent from tapHome already opens the list.
        if (ReplaceVideoAudioActivity.class.getName().equals(intent.getComponent().getClassName())) {
            ReplaceVideoAudioActivity screen = Robolectric.buildActivity(ReplaceVideoAudioActivity.class, intent).setup().get();
            screen.findViewById(R.id.add_video).performClick();
            // The list is then built from the intent that the add video control started, so it
            // gets the extras that screen sends.
            intent = shadowOf(screen).getNextStartedActivity();
        }
        return Robolectric.buildActivity(ChooseVideoActivity.class, intent).setup().get();
    }

    @Test
    public void tappingAListedVideoOpensTheToolsScreenWithIt() {
        File clip = addClip(mediaStore, "holiday", 2);
        ChooseVideoActivity chooser = open(R.id.cut);
        RecyclerView list = chooser.findViewById(R.id.video_list);
        // One row, because exactly one clip was added.
        assertEquals(1, list.getAdapter().getItemCount());

        tap(chooser, R.id.video_list, 0, R.id.item_vedio);
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(CutPreviewActivity.class.getName(), next.getComponent().getClassName());
        // The From_Where extra carries Constant.cutButton, which tells the next screen which tool
        // was chosen.
        assertEquals(Constant.cutButton, next.getStringExtra(Constant.From_Where));
        Video video = next.getParcelableExtra("video");
        assertEquals(clip.getAbsolutePath(), video.getPaths());
        // addClip was given 2 seconds, which arrives as 2000 milliseconds.
        assertEquals(2000, video.getDuration());
    }

    @Test
    public void forAddMusicThePickedVideoIsReturned() {
        File clip = addClip(mediaStore, "holiday", 2);
        ChooseVideoActivity chooser = open(R.id.add_music);
        tap(chooser, R.id.video_list, 0, R.id.item_vedio);

        // For add music, the list returns the pick with RESULT_OK and finishes, instead of
        // starting a tool screen.
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        Video video = shadowOf(chooser).getResultIntent().getParcelableExtra("video");
        assertEquals(clip.getAbsolutePath(), video.getPaths());
        assertEquals(null, shadowOf(chooser).getNextStartedActivity());
    }

    @Test
    public void theMenuRenamesAndDeletesAndAnEmptyListSaysSo() {
        File clip = addClip(mediaStore, "holiday", 2);
        ChooseVideoActivity chooser = open(R.id.cut);

        tap(chooser, R.id.video_list, 0, R.id.popup_menu);
        // performIdentifierAction fires the rename item as a tap on it would.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.rename, 0);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.file_name)).setText("summer");
        rename.findViewById(R.id.ok_btn).performClick();
        // Runs the main looper's pending work so the rename reaches the media store and the row
        // before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // One match for the title "summer" shows that the rename was written to the media store.
        assertEquals(1, mediaStore.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "title=?", new String[]{"summer"}, null).getCount());
        RecyclerView list = chooser.findViewById(R.id.video_list);
        assertEquals("summer", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_title)).getText().toString());

        tap(chooser, R.id.video_list, 0, R.id.popup_menu);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.popup_song_delete, 0);
        // positive_btn confirms the delete dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(clip.exists());
        assertEquals(0, list.getAdapter().getItemCount());
        // Once the only clip is deleted, the adapter is empty and the screen shows its no data
        // text.
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.no_data_text).getVisibility());
    }
}
