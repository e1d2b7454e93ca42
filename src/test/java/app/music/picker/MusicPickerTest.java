/*
 * Opens the music picker by sending MUSIC_PICKER_RESULT with a PickerConfig whose listener records
 * each picked path. The picker lists three audio rows from the fake media store. With the audio
 * permission granted, the test checks the list, the preview player and the path handed back on
 * next. Without the permission, it checks the request that is made and the toast shown on refusal.
 */
package app.music.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Message;
import android.view.ViewGroup;

import app.base.AppManager;
import app.base.PageManager;
import app.events.ActionCodes;
import app.events.MsgDispatcher;
import app.gallery.media.FakeMediaStore;
import app.model.AdType;

import com.galreria.funny.BehindTheCheck;
import com.galreria.funny.MainActivity;
import com.galreria.funny.butterfly.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The music picker as MUSIC_PICKER_RESULT opens it with a PickerConfig, over audio rows in the
 * media store, behind the refused check.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPickerTest {
    /**
     * The one source given media info below, so ShadowMediaPlayer can prepare it for the preview.
     */
    static final String SONG = "/storage/emulated/0/Music/a.mp3";

    ActivityController<MainActivity> controller;
    MainActivity activity;
    PageManager pages;
    /**
     * Paths handed to the PathCallback, in the order they were picked.
     */
    final ArrayList<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        FakeMediaStore.install();
        // 61000 ms is shown as 1:01: 61 seconds is one minute and one second.
        FakeMediaStore.addAudio("Alpha", "Ann", SONG, 61000);
        FakeMediaStore.addAudio("Beta", "Bob", "/storage/emulated/0/Music/b.mp3", 5000);
        // A data value that is neither a file path nor a URL, which the picker drops from its
        // list.
        FakeMediaStore.addAudio("Broken", "Nobody", "not a path", 1000);
        // Registers a 61000 ms duration and a zero preparation delay for SONG in the shadow
        // player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG), new ShadowMediaPlayer.MediaInfo(61000, 0));
        controller = BehindTheCheck.start();
        activity = controller.get();
        pages = AppManager.getInstance().getPageManager();
    }

    void open() {
        PickerConfig config = new PickerConfig();
        config.listener = new PathCallback() {
            @Override
            public void onPicked(String path) {
                answers.add(path);
            }
        };
        Message msg = Message.obtain();
        msg.what = ActionCodes.MUSIC_PICKER_RESULT;
        msg.obj = config;
        MsgDispatcher.getInstance().send(msg);
        // Draining the main looper runs whatever the message posted, so the window or the
        // permission request is in place when open returns.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void listPreviewAndChosenPath() throws Exception {
        // Granted before open, so the picker window is pushed instead of a permission request
        // being made.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        open();
        final MusicPickerWindow window = (MusicPickerWindow) pages.getCurrentWindow();
        // the row whose path is no file or url is dropped
        FakeMediaStore.waitFor(() -> window.recyclerView.findViewHolderForAdapterPosition(1) != null);
        // Three rows were added; without the broken one, two remain.
        assertEquals(2, window.musicItems.size());
        MusicPickerWindow.MusicViewHolder row =
                (MusicPickerWindow.MusicViewHolder) window.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("Alpha", row.titleText.getText().toString());
        assertEquals("1:01", row.durationText.getText().toString());

        // the first tap (on the thumbnail) selects, the next one plays
        row.itemView.findViewById(R.id.music_thumb_view).performClick();
        row.itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(window.player.isPlaying());
        assertEquals(SONG, window.player.getPath());

        // another page over it pauses the preview
        MsgDispatcher.getInstance().post(ActionCodes.SHOW_SETTINGS);
        ShadowLooper.idleMainLooper();
        assertFalse(window.player.isPlaying());
        // Pops the settings page so the picker is on top again for next.
        pages.popWindow(false);

        // "next" answers the chosen path and closes, which stops the player
        ViewGroup actions = (ViewGroup) window.getActionBar();
        // The last child of the action bar is the next button.
        actions.getChildAt(actions.getChildCount() - 1).performClick();
        assertEquals(1, answers.size());
        assertEquals(SONG, answers.get(0));
        assertFalse(pages.getCurrentWindow() instanceof MusicPickerWindow);
        // Closing releases the MediaPlayer, which leaves the field null.
        assertNull(window.player.player);
    }

    @Test
    public void refusedStoragePermissionShowsTheToast() {
        // No permission was granted in this test, so open asks for READ_MEDIA_AUDIO instead of
        // pushing the window.
        open();
        assertFalse(pages.getCurrentWindow() instanceof MusicPickerWindow);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_MEDIA_AUDIO, asked[0]);
        // Answers the request with REQUEST_STORAGE and a denied result for the permission that was
        // asked.
        activity.onRequestPermissionsResult(AdType.REQUEST_STORAGE, asked, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.permission_external_storage), ShadowToast.getTextOfLatestToast());
        assertFalse(pages.getCurrentWindow() instanceof MusicPickerWindow);
    }
}
