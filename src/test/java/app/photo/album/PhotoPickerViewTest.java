/*
 * Opens the photo picker by sending OPEN_PHOTO_PICKER with PickerOptions whose callback collects
 * the selected items. Before that, setUp fills the fake media store with five images and grants
 * image access. setUp also waits until the grid has loaded, so each test starts from the
 * all-photos album. The tests cover the album list and its counts, the reload after a media store
 * change, and the progress and system-gallery messages the picker answers.
 */
package app.photo.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import app.base.AppManager;
import app.base.PageManager;
import app.events.ActionCodes;
import app.events.MsgDispatcher;
import app.gallery.media.FakeMediaStore;
import app.gallery.media.MediaItem;
import app.model.AdType;

import com.bumptech.glide.Glide;
import com.galreria.funny.BehindTheCheck;
import com.galreria.funny.MainActivity;
import com.galreria.funny.butterfly.R;
import com.galreria.photo.picker.PhotoRecycleView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The photo picker as the background editor opens it (OPEN_PHOTO_PICKER with PickerOptions), over
 * images in the media store: Pictures (1), Camera (2 and one under 512 bytes), .thumbs (hidden).
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerViewTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    PageManager pages;
    PhotoPickerView picker;
    PhotoRecycleView grid;
    final ArrayList<MediaItem> picked = new ArrayList<>();
    /**
     * The Uri of the only Pictures image, compared later with what the grid and the gallery result
     * return.
     */
    Uri pictures;

    @Before
    public void setUp() throws Exception {
        // Granted on the application before the activity starts, so opening the picker loads
        // images instead of asking for access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        FakeMediaStore.install();
        pictures = FakeMediaStore.addImage("Pictures", 40, 30);
        FakeMediaStore.addImage("Camera", 40, 30);
        // The 1 by 1 image is the one under 512 bytes: it stays out of the grid but counts toward
        // All photos.
        FakeMediaStore.addImage("Camera", 1, 1);
        FakeMediaStore.addImage("Camera", 30, 40);
        // This image is in the hidden .thumbs bucket, so it is neither shown nor counted.
        FakeMediaStore.addImage(".thumbs", 40, 30);
        controller = BehindTheCheck.start();
        activity = controller.get();
        pages = AppManager.getInstance().getPageManager();

        PickerOptions options = new PickerOptions();
        options.callback = new PhotosSelectedListener() {
            @Override
            public void onSelected(ArrayList<MediaItem> photos) {
                picked.addAll(photos);
            }
        };
        Message msg = Message.obtain();
        msg.what = ActionCodes.OPEN_PHOTO_PICKER;
        msg.obj = options;
        MsgDispatcher.getInstance().send(msg);
        ShadowLooper.idleMainLooper();
        picker = (PhotoPickerView) pages.getCurrentWindow();
        grid = picker.findViewById(R.id.photo_picker_recycler_view);
        // Waits for the grid's first load before any test reads it.
        FakeMediaStore.waitFor(() -> grid.photos.size() > 0);
    }

    @After
    public void tearDown() {
        controller.destroy();
        // Resets Glide's singleton so the next test builds a new one.
        Glide.tearDown();
    }

    @Test
    public void albumsAndCountsLeaveOutHiddenAndTinyFiles() {
        // all photos: the tiny file and the hidden bucket are not in the grid
        assertEquals(3, grid.photos.size());

        picker.findViewById(R.id.photo_picker_select_album).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.photo_album_panel_list_view);
        // Three rows: All photos first, then one row each for the visible buckets, Camera and
        // Pictures; .thumbs has no row.
        assertEquals(3, list.getAdapter().getCount());
        MediaItem all = (MediaItem) list.getAdapter().getItem(0);
        MediaItem camera = (MediaItem) list.getAdapter().getItem(1);
        MediaItem pics = (MediaItem) list.getAdapter().getItem(2);
        assertEquals("All photos", all.displayName);
        // the all-photos count is every listed file, the tiny one too
        assertEquals(4, all.count);
        assertEquals("Camera", camera.displayName);
        // Camera holds three files, but its count leaves out the tiny one, giving 2.
        assertEquals(2, camera.count);
        assertEquals("Pictures", pics.displayName);
        assertEquals(1, pics.count);

        // Position 2 is Pictures; choosing it dismisses the album dialog and reloads the grid with
        // that bucket only.
        list.performItemClick(null, 2, 2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, grid.photos.size());
        assertEquals(pictures, grid.photos.get(0).uri);
    }

    @Test
    public void aMediaStoreChangeReloadsTheAlbumASecondLater() throws Exception {
        // A fourth visible image, in Pictures, added after the grid has loaded.
        FakeMediaStore.addImage("Pictures", 40, 30);
        // Notifies observers of the images URI; the grid reaching 4 shows that the picker reloaded
        // all photos.
        RuntimeEnvironment.getApplication().getContentResolver()
                .notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        FakeMediaStore.waitFor(() -> grid.photos.size() == 4);
    }

    @Test
    public void progressAndGalleryResultReachThePicker() {
        Message msg = Message.obtain();
        msg.what = ActionCodes.SET_PROGRESS;
        // arg1 0 shows the shared progress view, and arg1 1 below hides it.
        msg.arg1 = 0;
        MsgDispatcher.getInstance().send(msg);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, pages.progressView.getVisibility());
        msg = Message.obtain();
        msg.what = ActionCodes.SET_PROGRESS;
        msg.arg1 = 1;
        MsgDispatcher.getInstance().send(msg);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, pages.progressView.getVisibility());

        // "Gallery" opens the system picker; its answer comes back as an activity result
        picker.findViewById(R.id.photo_picker_all_photos).performClick();
        // getNextStartedActivityForResult takes the recorded intent, which must be an ACTION_PICK.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        // Returns the Pictures Uri as the picked data under REQUEST_ALL_PHOTOS, as the system
        // gallery would.
        activity.onActivityResult(AdType.REQUEST_ALL_PHOTOS, Activity.RESULT_OK, new Intent().setData(pictures));
        ShadowLooper.idleMainLooper();
        assertEquals(1, picked.size());
        assertEquals(pictures, picked.get(0).uri);
        assertTrue(picked.get(0).path.endsWith("Pictures/img0.png"));
        assertFalse(pages.getCurrentWindow() instanceof PhotoPickerView);
    }
}
